/*
 * Every entry ends in DebugLogger; the entries the user taps share one helper, so their log line
 * and toast stay alike.
 */
package app.bootstrap;

import android.app.Activity;
import android.widget.Toast;

import com.ralrobex.speed.operation.booster.R;

/**
 * Stand-in for the reward service (turntable, gold, million dialog), which is not part of this
 * app: the entries the user taps answer with a toast that rewards are not available; the
 * automatic first-boost dialog shows nothing. Each call is logged.
 */
public class RewardLauncher {
    public static void openTurntable(String from) {
        unavailable("turntable", from);
    }

    public static void openGold(String from) {
        unavailable("gold", from);
    }

    public static void showMillionDialog(Activity activity) {
        DebugLogger.log("RewardLauncher", "million dialog: rewards not available");
    }

    /**
     * The from tag only reaches the log. The toast is built on AppContextHolder's application
     * context, so it needs no Activity and looks the same for every entry.
     */
    private static void unavailable(String entry, String from) {
        DebugLogger.log("RewardLauncher", entry + " from " + from + ": rewards not available");
        Toast.makeText(AppContextHolder.getContext(), R.string.rewards_unavailable, Toast.LENGTH_SHORT).show();
    }
}
