/*
 * A single shared instance fetches the icon from the package manager and converts it through
 * BatteryWaveCircleView's static toBitmap.
 */
package app.bootstrap;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import com.brivetix.app.modules.powerOptimize.views.BatteryWaveCircleView;

/**
 * Draws an installed app's icon into a bitmap, for the icon files of the notification cleaner.
 */
public class IconLoader {
    private static final IconLoader INSTANCE = new IconLoader();

    public static IconLoader getInstance() {
        return INSTANCE;
    }

    public Bitmap loadIcon(ApplicationInfo info) {
        // Uses AppContextHolder's context, so that context must be set first.
        return BatteryWaveCircleView.toBitmap(
                AppContextHolder.getContext().getPackageManager().getApplicationIcon(info));
    }
}
