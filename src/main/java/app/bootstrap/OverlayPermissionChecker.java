/*
 * One shared instance answers the check that the floating ball and PermissionRequester rely on.
 */
package app.bootstrap;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (the floating ball needs it).
 */
public class OverlayPermissionChecker {
    private static final OverlayPermissionChecker INSTANCE = new OverlayPermissionChecker();

    public static OverlayPermissionChecker getInstance() {
        return INSTANCE;
    }

    public boolean canDrawOverlays(Context context) {
        // Below API 23 the permission is granted at install, so the answer there is always true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
