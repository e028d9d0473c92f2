/*
 * Most checks are static and read system services, the first-launch time from ltService, the
 * remote config and preferences; only getTimestamp needs the singleton.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ralrobex.speed.operation.booster.android.j.ltService;

/**
 * App-state checks: whether memory is low now, the app's first-launch time, whether the overlay
 * dialog is due, whether a package is installed and whether the review prompt's time has come.
 */
public class BoostState {
    private static BoostState instance;
    private final Context context;

    private BoostState(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the stored application context for the whole process.
     */
    public static synchronized BoostState getInstance(Context context) {
        if (instance == null) {
            instance = new BoostState(context);
        }
        return instance;
    }

    /**
     * The time days of use are counted from: the app's first launch.
     */
    public long getTimestamp() {
        return ltService.getFirstLaunchTime();
    }

    /**
     * True while the system reports low memory; the boost then stops every app without asking.
     */
    public static boolean isBoostNeeded() {
        ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // With no activity service the check answers false, so no boost is treated as needed.
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // This is the system's own lowMemory flag, not a measure computed here.
        return info.lowMemory;
    }

    /**
     * Shown while the overlay permission is missing and until it has been shown once
     * (MainActivity then stores false under "is_overlay_showed").
     */
    public static boolean shouldShowOverlayDialog(Context context) {
        // All three conditions must hold. The preference defaults to true, so a device that never
        // stored the key shows the dialog while the config enables the floating ball and the
        // overlay permission is denied.
        return AppConfigManager.getConfig().getConsts().isShowFloatingBallFunction()
                && !OverlayPermissionChecker.getInstance().canDrawOverlays(context)
                && PrefUtil.getBoolean("is_overlay_showed", true);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic info only; a missing package throws NameNotFoundException,
            // which the method turns into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True once showTime milliseconds have passed since the first launch.
     */
    public static boolean isShowTimeReached(Activity activity, long showTime) {
        // E.g. with a showTime of 86400000 (one day), this turns true 24 hours after the first
        // launch.
        return System.currentTimeMillis() - ltService.getFirstLaunchTime() >= showTime;
    }
}
