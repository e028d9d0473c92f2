/*
 * Maps the stored language name back to a Locale by comparing it with each available locale's
 * language, as named in that language itself.
 */
package bootstrap;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

import app.bootstrap.PrefUtil;

/**
 * The app's locale: the language chosen in LActivity, else the system's.
 */
public class LocaleHelper {

    /**
     * LActivity stores the chosen entry's text ("English"), each language named in itself, or null
     * for the system default.
     */
    public static Locale getLocale(Context context) {
        String language = PrefUtil.getString("language", null);
        if (language != null) {
            for (Locale locale : Locale.getAvailableLocales()) {
                if (language.equalsIgnoreCase(locale.getDisplayLanguage(locale))) {
                    // Only the language code is kept. For example, "Deutsch", matched regardless
                    // of case, gives Locale("de") whichever German country locale matched first.
                    return new Locale(locale.getLanguage());
                }
            }
        }
        return Resources.getSystem().getConfiguration().locale;
    }
}
