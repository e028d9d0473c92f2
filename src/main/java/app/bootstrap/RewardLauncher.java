package app.bootstrap;

import android.app.Activity;

public class RewardLauncher {
    public static void openTurntable(String from) {
    }

    public static void openGold(String from) {
    }

    public static void showMillionDialog(Activity activity) {
    }
}
