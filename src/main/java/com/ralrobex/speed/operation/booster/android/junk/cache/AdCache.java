/*
 * Groups one or more files into a single titled junk item. The constructor and addPath each add a
 * path and its measured size. getSize scales that total, plus an extra size set from outside, by
 * sizeFactor. clean deletes every path.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.junk.util.FileDeleter;

import app.bootstrap.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class AdCache extends JunkItem{
	public String title;
	private long extraSize = 0;
	
	protected List<String> paths;
	public AdCache(Context context, String title, String path) {
		super();
		type = JunkType.ADCACHE;
		paths = new ArrayList<String>();
		this.context = context;
		this.title = title;
		// A null path leaves the list empty, so getPath returns "" and only extraSize counts
		// toward the size.
		if(path != null) {
			paths.add(path);
			size += FileSizeFormatter.getFileSize(path);
		}
		// isCleanable always returns true, so this item starts enabled.
		setEnabled(isCleanable());
	}
	
	public synchronized void addPath(String path){
		paths.add(path);
		size += FileSizeFormatter.getFileSize(path);
	}
	
	public List<String> getPaths() {
		return paths;
	}
	
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public Bitmap getIcon() {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.lp);
	}

	@Override
	public Drawable getIconDrawable() {
		return context.getResources().getDrawable(R.drawable.lp);
	}

	@Override
	public boolean isCleanable() {
		return true;
	}

	@Override
	public synchronized long getSize() {
		// With the default factor of 1.2, a size of 1000 and an extra size of 500 give 1800.
		return (long) (sizeFactor * (extraSize + this.size));
	}

	@Override
	public synchronized void clean() {
		for(String path: paths)
			 FileDeleter.delete(path);
	}

	@Override
	public synchronized String getPath() {
		// The first path added stands for the whole group.
		return paths.size() > 0 ? paths.get(0) : "";
	}
	
	public void setExtraSize(long size){
		extraSize = size;
	}
}
