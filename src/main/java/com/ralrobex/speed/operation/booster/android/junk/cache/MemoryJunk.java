/*
 * A running app's memory as a junk item. The caller fills memoryBytes after construction, and
 * getSize reports it unscaled. Icons come from the installed package and are cached in the
 * inherited fields. The title also serves as the path.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.ralrobex.speed.operation.booster.android.ma.ProcessManager;

import com.brivetix.app.modules.powerOptimize.views.BatteryWaveCircleView;

/**
 * Memory held by a running package. clean() passes the package name to ProcessManager.stopProcess.
 */
public class MemoryJunk extends JunkItem
{
    public String title;
    public String packageName;
    /**
     * Starts at 0, so isEmpty is true until a caller sets it. Being an int, it holds at most about
     * 2 GB.
     */
    public int memoryBytes = 0;

    public MemoryJunk(Context context, String title, String packageName) {
        super();
        type = JunkType.MEMORYJUNK;
        this.context = context;
        this.title = title;
        this.packageName = packageName;
        // With a factor of 1.0, the reported size equals memoryBytes exactly.
        sizeFactor = 1.0f;
        // isCleanable always returns true, so the item starts enabled.
        setEnabled(isCleanable());
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Bitmap getIcon() {
        // The bitmap is cached after the first successful lookup. Any failure is swallowed and
        // null is returned.
        if (icon != null) {
            return icon;
        }
        try {
            PackageManager pm = context.getPackageManager();
            icon = BatteryWaveCircleView.toBitmap(pm.getApplicationIcon(pm.getApplicationInfo(packageName, 0)));
        } catch (Exception e) {
        }
        return icon;
    }

    @Override
    public Drawable getIconDrawable() {
        if (iconDrawable != null) {
            return iconDrawable;
        }
        try {
            PackageManager pm = context.getPackageManager();

            iconDrawable = pm.getApplicationIcon(pm.getApplicationInfo(packageName, 0));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return iconDrawable;
    }

    @Override
    public boolean isCleanable() {
        return true;
    }

    @Override
    public long getSize() {
        // For example, memoryBytes of 52,428,800 is reported as 52,428,800.
        return (long) (sizeFactor * memoryBytes);
    }

    @Override
    public void clean() {
        ProcessManager.stopProcess(packageName);
    }

    @Override
    public String getPath() {
        return getTitle();
    }
}
