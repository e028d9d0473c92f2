/*
 * Leaving home only calls BoostInfoManager.clear(), and no state of its own is kept here.
 */
package app.bootstrap;

import android.app.Activity;

import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;

/**
 * Work done when the user leaves the app from home.
 */
public class ExitHelper {

    public static void onExit(Activity activity) {
        BoostInfoManager.clear();
    }
}
