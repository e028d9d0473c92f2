/*
 * A system-wide cache entry. addPackage accumulates each package's cache size into parallel lists
 * and the running size. getSize adds an extra size and applies sizeFactor, replacing AppCache's
 * lazy path scan. clean looks up a PackageManager method by reflection and asks it to free
 * storage.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.ralrobex.speed.operation.booster.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SystemCache extends AppCache {
	/**
	 * Kept index-aligned with packageSizes by addPackage.
	 */
	public List<String> packageNames = new ArrayList<String>();
	public List<Long> packageSizes = new ArrayList<Long>();
	private long extraSize = 0;

	public SystemCache(Context context) {
		// The AppCache constructor calls isCleanable, which dispatches to the override below and
		// returns true, so the item starts enabled despite mode 0.
		super(context, "android", null, null,null, 0,0);
		// Starting at 1 rather than 0 keeps isEmpty false before any package is added.
		size = 1;
	}

	public synchronized void addPackage(String packageName, long packageSizeBytes) {
		packageNames.add(packageName);
		packageSizes.add(packageSizeBytes);
		size += packageSizeBytes;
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

	/**
	 * For example, a size of 1 plus 1000 added, with an extra size of 0, gives 1201 at factor 1.2.
	 */
	@Override
	public synchronized long getSize() {
		return (long) (sizeFactor * (extraSize + this.size));
	}

	public void setExtraSize(long size) {
		extraSize = size;
	}

	@Override
	public boolean isCleanable() {
		return true;
	}

	@Override
	public void clean() {
		PackageManager pkgManager = context.getPackageManager();
		try {
			// The method is looked up on the runtime class of the PackageManager instance, with a
			// long and an observer as parameters.
			Method localMethod = pkgManager.getClass().getMethod(
					"freeStorageAndNotify", new Class[] { Long.TYPE,
							IPackageDataObserver.class });
			// Long.MAX_VALUE is passed as the byte amount, and the observer ignores the completion
			// callback.
			localMethod.invoke(pkgManager, new Object[] { Long.MAX_VALUE,
					new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(String packageName,
								boolean succeeded) throws RemoteException {
						}
					} });
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
