package app.bootstrap;

import android.app.Activity;

public class PermissionRequester {
    private static final PermissionRequester INSTANCE = new PermissionRequester();

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, PermissionCallback callback) {
        callback.onResult(new PermissionResult[]{new PermissionResult("overlay",
                OverlayPermissionChecker.getInstance().canDrawOverlays(activity))});
    }
}
