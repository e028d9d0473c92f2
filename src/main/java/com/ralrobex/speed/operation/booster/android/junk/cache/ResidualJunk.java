/*
 * A leftover path as a junk item, shown with a bundled drawable. Its size is measured lazily and
 * cached until resetSize. clean deletes the path, then prunes delete records older than a day and
 * inserts one new record per package name.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.db.model.DeleteRecord;
import com.ralrobex.speed.operation.booster.android.junk.util.FileDeleter;

import app.bootstrap.DatabaseManager;
import app.bootstrap.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Leftover files for a path. Only path is deleted. Each entry of packageNames is stored as the
 * package name in the delete records.
 */
public class ResidualJunk extends JunkItem {
	/**
	 * Starts with the constructor's package. Each further entry adds one more record on clean.
	 */
	public List<String> packageNames;
	public String path;
	public String title;
	boolean sizeCalculated = false;

	

	public ResidualJunk(Context context,String packageName, String title, String path) {
		super();
		packageNames = new ArrayList<String>();
		type = JunkType.RESIDUALJUNK;
		this.context = context;
		// Added even when null.
		packageNames.add(packageName);
		this.title = title;
		this.path = path;
		// isCleanable always returns true, so the item starts enabled.
		setEnabled(isCleanable());
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public Bitmap getIcon() {
		
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.lq);
	}

	@Override
	public Drawable getIconDrawable() {
		return context.getResources().getDrawable(R.drawable.lq);
	}

	@Override
	public boolean isCleanable() {
		return true;
	}

	@Override
	public long getSize() {
		// Measured once. For example, 1000 bytes on disk is reported as 1200 with the default
		// factor, until resetSize clears the flag.
		if(!sizeCalculated){
			// An empty path keeps size at 0 but still sets the flag, so it is not checked again.
			if (!TextUtils.isEmpty(path)) {
				size = FileSizeFormatter.getFileSize(path);
			}
			sizeCalculated = true;
		}
		return (long) (sizeFactor * size);
	}

	public void resetSize(){
		sizeCalculated = false;
	}
	
	@Override
	public void clean() {
			// The delete result is ignored, so records are written either way.
			FileDeleter.delete(path);

			List<DeleteRecord> records = new ArrayList<DeleteRecord>();
			for(String pkg:packageNames){
				DeleteRecord record = new DeleteRecord();
				record.setPath(path);
				record.setTime(System.currentTimeMillis());
				record.setPackageName(pkg);
				records.add(record);
			}
			// 86,400,000 ms, one day before now.
			Long endTime = System.currentTimeMillis()
					- 24 * 60 * 60 * 1000;
			// Pruning before inserting keeps the records just created.
			DatabaseManager.getInstance().getDeletePathDao().deleteBefore(endTime);
			DatabaseManager.getInstance().getDeletePathDao().insert(records);

	}

	@Override
	public String getPath() {
		return path;
	}
}
