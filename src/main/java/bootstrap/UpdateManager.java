/*
 * Builds one view intent for the update target, and falls back to the store's web page when no app
 * can open it.
 */
package bootstrap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.bootstrap.UpgradeConfigManager;

/**
 * Handles an update launch: opens the upgrade config's url when it has one, else this package's
 * store page, in the store app or, without it, on the web.
 */
public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void handleUpdate(Activity activity) {
        String url = UpgradeConfigManager.getConfig().getUrl();
        String pkg = activity.getPackageName();
        try {
            // A null or empty url picks the market scheme. Any url that no installed app can
            // handle, a configured one included, lands in the catch.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(TextUtils.isEmpty(url) ? "market://details?id=" + pkg : url)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
