/*
 * Reads the telephony service through AppContextHolder, so the holder must be set first.
 */
package app.bootstrap;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The user's country code, from the SIM, then the network; empty when neither is known.
 */
public class CountryHelper {

    public static String getCountry() {
        TelephonyManager tm = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
            if (!TextUtils.isEmpty(country)) {
                // Locale.US keeps the uppercasing independent of the device language, so "us"
                // becomes "US".
                return country.toUpperCase(Locale.US);
            }
        }
        // Also returned when the telephony service is missing.
        return "";
    }
}
