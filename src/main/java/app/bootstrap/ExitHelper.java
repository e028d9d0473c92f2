package app.bootstrap;

import android.app.Activity;

import com.ralrobex.speed.operation.booster.android.ma.bstinmger;

/**
 * Work done when the user leaves the app from home.
 */
public class ExitHelper {

    public static void onExit(Activity activity) {
        bstinmger.clear();
    }
}
