/*
 * A path-only entry. It is not cleanable, so it starts disabled. clean does nothing, and title and
 * icons are null.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class UnwantedFile extends JunkItem{
	public String path;
	public UnwantedFile(Context context, String path){
		type = JunkType.UNWANTFILE;
		this.context = context;
		this.path = path;
		setEnabled(isCleanable());
	}
	@Override
	public void clean() {
		

	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public Bitmap getIcon() {
		return null;
	}

	@Override
	public Drawable getIconDrawable() {
		return null;
	}

	@Override
	public boolean isCleanable() {
		return false;
	}

	@Override
	public long getSize() {
		// A fixed 1 keeps isEmpty false for every instance.
		return 1;
	}

}
