/*
 * A plain holder pairing a path with a name and a description.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

public class JunkPath {
	public String path;
	public String description;
	public String name;
	public JunkPath() {
		super();
	}
	
	
}
