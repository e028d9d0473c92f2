/*
 * Stores the chosen language as a row index in preferences, with 0 when none has been chosen. It
 * applies the locale from LocaleHelper to a context's resources, and starts MainActivity with the
 * language flag so the change shows.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;

import app.bootstrap.PrefUtil;
import bootstrap.LocaleHelper;

/**
 * The chosen language: its row index in R.array.a, the app's resources set to its locale, and
 * home restarted to show it.
 */
public class LanguageManager {
    private static final String KEY_INDEX = "language_index";

    public static int getSelectedIndex() {
        return PrefUtil.getInt(KEY_INDEX, 0);
    }

    public static void setSelectedIndex(int index) {
        PrefUtil.putInt(KEY_INDEX, index);
    }

    public static void updateConfiguration(Context context) {
        Resources resources = context.getResources();
        // A copy is changed, so the current configuration is left as it was until
        // updateConfiguration applies the new one.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(LocaleHelper.getLocale(context));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * MainActivity restarts itself on an intent carrying language=true.
     */
    public static void notifyLanguageChanged(Context context) {
        context.startActivity(new Intent(context, MainActivity.class)
                .putExtra("language", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
