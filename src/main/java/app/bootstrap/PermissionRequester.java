/*
 * request either answers at once or opens the overlay settings page and waits for the asking
 * activity to resume, using a one-shot application lifecycle callback.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Asks for the overlay permission: opens the system page for this app and, when the user is back
 * on the asking screen, reports whether it was granted.
 */
public class PermissionRequester {
    private static final PermissionRequester INSTANCE = new PermissionRequester();

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public void request(final Activity activity, final PermissionCallback callback) {
        // When the permission is already granted, the callback runs synchronously and no settings
        // page opens.
        if (OverlayPermissionChecker.getInstance().canDrawOverlays(activity)) {
            callback.onResult(new PermissionResult[]{new PermissionResult("overlay", true)});
            return;
        }
        // The callback is registered before the settings start, so the resume on return cannot be
        // missed.
        final Application app = activity.getApplication();
        // The settings page gives no result, so the screen's next resume is the user's return.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Resumes of other activities are ignored.
                if (resumed == activity) {
                    // Unregistered first, so each request reports at most once.
                    app.unregisterActivityLifecycleCallbacks(this);
                    callback.onResult(new PermissionResult[]{new PermissionResult("overlay",
                            OverlayPermissionChecker.getInstance().canDrawOverlays(activity))});
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // If the activity is destroyed before it resumes, the callback is dropped and
                // never called.
                if (destroyed == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        // The package: uri opens this app's own entry instead of the full list.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
