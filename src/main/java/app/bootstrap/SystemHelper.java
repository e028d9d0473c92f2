/*
 * Two static platform helpers: a low-RAM check through ActivityManager, and a relaunch through the
 * package's launch intent.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

/**
 * Device switches and app restarts.
 */
public class SystemHelper {

    /**
     * Low-RAM devices keep the default window transitions.
     */
    public static boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager, the device counts as not low-end.
        return am != null && am.isLowRamDevice();
    }

    /**
     * Opens the app again from its launcher entry, as a new task.
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK removes the current task's screens, so the
            // launcher screen starts alone; with no launch intent, nothing happens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
