/*
 * Thin wrappers over android.util.Log; the varargs forms print the array, e.g. d("a", 1) logs "[a,
 * 1]".
 */
package app.bootstrap;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's logging helper.
 */
public class DebugLogger {
    /**
     * Shared tag for the forms that take no tag.
     */
    private static final String TAG = "SpeedBooster";

    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(Object... msgs) {
        Log.d(TAG, Arrays.toString(msgs));
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(Object... msgs) {
        Log.d(TAG, Arrays.toString(msgs));
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, Throwable error) {
        // The throwable is passed as the third argument, so its stack trace is logged as well.
        Log.e(tag, String.valueOf(error), error);
    }
}
