package util;

import android.content.Context;

public class LanguageManager {
    private static int selectedIndex = 0;

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public static void updateConfiguration(Context context) {
    }

    public static void notifyLanguageChanged(Context context) {
    }
}
