package bootstrap;

import android.content.Context;

import java.util.Locale;

public class LocaleHelper {
    public static Locale getLocale(Context context) {
        return Locale.getDefault();
    }
}
