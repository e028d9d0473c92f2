/*
 * A system cache entry built from explicit file paths. addPath appends to the inherited
 * resolvedPaths and adds the file size. getSize reports the accumulated size plus an extra size,
 * scaled. clean deletes every added path.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.junk.util.FileDeleter;

import app.bootstrap.FileSizeFormatter;

public class SystemCacheExtra extends AppCache {
	private long extraSize = 0;

	public SystemCacheExtra(Context context) {
		// With no templates, the inherited getResolvedPaths returns only the paths added here.
		super(context, "android", null, null,null, 0,0);
		// Starting at 1 keeps isEmpty false before any path is added.
		size = 1;
	}

	public synchronized void addPath(String path) {
		// Writes directly into the list, bypassing template resolution.
		resolvedPaths.add(path);
		size += FileSizeFormatter.getFileSize(path);
	}

	@Override
	public boolean isCleanable() {
		return true;
	}

	@Override
	public synchronized long getSize() {
		// Unlike AppCache, this never scans the paths again. It uses the sizes taken in addPath.
		return (long) (sizeFactor * (extraSize + this.size));
	}

	public void setExtraSize(long size) {
		extraSize = size;
	}

	@Override
	public String getTitle() {
		return context.getString(R.string.m2);
	}

	@Override
	public Bitmap getIcon() {
		if (icon == null) {
			icon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.y1);
		}
		return icon;
	}

	@Override
	public Drawable getIconDrawable() {
		if (iconDrawable == null) {
			iconDrawable = context.getResources().getDrawable(R.drawable.y1);
		}
		return iconDrawable;
	}

	@Override
	public synchronized void clean() {
		for (String path : resolvedPaths) {
			FileDeleter.delete(path);
		}
	}
}
