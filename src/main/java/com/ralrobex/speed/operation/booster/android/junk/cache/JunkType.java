/*
 * Kinds of junk item. JunkItem defaults to APPCACHE, which AppCache and its subclasses keep.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

public enum JunkType {
	APPCACHE,
	ADCACHE,
	OBSOLUTEAPK,
	RESIDUALJUNK,
	MEMORYJUNK,
	UNWANTFILE
}
