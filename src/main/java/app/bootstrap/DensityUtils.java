/*
 * Each method reads the given context's display metrics or resources, so results follow that
 * context's configuration.
 */
package app.bootstrap;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen metrics: dp to pixels, screen width, status bar height.
 */
public class DensityUtils {

    public static float dimen(Context context, int dp) {
        // E.g. at density 2.0, dimen(context, 16) is 32.0 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing system resource gives id 0, and the height then falls back to 24dp.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : (int) dimen(context, 24);
    }
}
