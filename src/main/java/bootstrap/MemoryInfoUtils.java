/*
 * Reads ActivityManager.MemoryInfo afresh on each call. Without an ActivityManager the fields stay
 * 0, so both results are 0.
 */
package bootstrap;

import android.app.ActivityManager;
import android.content.Context;

import app.bootstrap.AppContextHolder;

/**
 * Total and used memory of the device, in bytes.
 */
public class MemoryInfoUtils {

    private static ActivityManager.MemoryInfo read(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static long getTotalMemory() {
        return read(AppContextHolder.getContext()).totalMem;
    }

    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo info = read(context);
        // Used memory is total minus available, floored at 0, so a reading where available exceeds
        // total never gives a negative value.
        return Math.max(info.totalMem - info.availMem, 0);
    }
}
