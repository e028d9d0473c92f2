/*
 * Stores the application context, never the passed activity, so the static field keeps no screen
 * alive.
 */
package app.bootstrap;

import android.content.Context;

/**
 * The application context for code that has none at hand. MyApp sets it in onCreate.
 */
public class AppContextHolder {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * Null until setContext has run.
     */
    public static Context getContext() {
        return context;
    }
}
