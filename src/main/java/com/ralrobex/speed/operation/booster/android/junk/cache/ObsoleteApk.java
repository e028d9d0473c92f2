/*
 * An APK file as a junk item. Its size is measured once in the constructor. The cleanable and
 * installed flags come from the caller. The icon drawable is read from the archive itself rather
 * than from an installed app. clean deletes the file and logs the outcome.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.ralrobex.speed.operation.booster.android.junk.util.FileDeleter;

import app.bootstrap.FileSizeFormatter;
import app.bootstrap.DebugLogger;

public class ObsoleteApk extends JunkItem {
	/**
	 * Read once, when the class is initialised.
	 */
	public static final String externalStorageRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public String title;
	public String apkPath;
	boolean cleanable = true;
	boolean installed = false;

	public ObsoleteApk(Context context, String title, String apkPath,
			boolean cleanable, boolean installed) {
		super();
		type = JunkType.OBSOLUTEAPK;
		this.context = context;
		this.title = title;
		this.apkPath = apkPath;
		this.cleanable = cleanable;
		this.installed = installed;
		// A null or empty path leaves size at 0, so isEmpty is true.
		if (!TextUtils.isEmpty(apkPath)) {
			size = FileSizeFormatter.getFileSize(apkPath);
		}
		// Enabled state follows the cleanable flag given by the caller.
		setEnabled(isCleanable());
		// With a factor of 1.0, the reported size is the file size unscaled.
		sizeFactor = 1.0f;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public Bitmap getIcon() {
		if (icon != null) {
			return icon;
		} else {
			return icon;
		}
	}

	@Override
	public Drawable getIconDrawable() {
		if (iconDrawable != null) {
			return iconDrawable;
		}

		PackageManager pm = context.getPackageManager();
		// Parses the APK file without installing it. The result is null when the file can't be
		// parsed.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			// Both source fields must point at the archive so that getApplicationIcon loads
			// resources from this file.
			applicationInfo.sourceDir = apkPath;
			applicationInfo.publicSourceDir = apkPath;

			iconDrawable = pm.getApplicationIcon(applicationInfo);
		}
		// Null when parsing failed. The next call tries again.
		return iconDrawable;
	}

	@Override
	public boolean isCleanable() {
		return cleanable;
	}

	@Override
	public long getSize() {
		return (long) (sizeFactor * size);
	}

	@Override
	public void clean() {

		// Failure is logged only. The file stays in place and nothing is thrown.
		if (FileDeleter.delete(apkPath)) {
			DebugLogger.d(new Object[] { "[junkclean]obsolete apk deleted:"
					+ apkPath });
		} else {
			DebugLogger.i("[junkclean]obsolete apk delete failed:" + apkPath);
		}

	}

	@Override
	public String getPath() {
		return apkPath;
	}

	public boolean isInstalled() {
		return installed;
	}
}
