/*
 * Reads and writes typed values in one private SharedPreferences file that all keys share. The
 * overloads without a Context go through AppContextHolder, so they need the holder's context set
 * first; the Context overload also works before that. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background.
 */
package app.bootstrap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. Every key of the app lives in the same file.
 */
public class PrefUtil {
    /**
     * Because all keys share one file, reading a key with a different type than it was written
     * with throws a ClassCastException.
     */
    private static final String FILE = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(AppContextHolder.getContext());
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /**
     * A null value removes the key, so a later read gets the default.
     */
    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
