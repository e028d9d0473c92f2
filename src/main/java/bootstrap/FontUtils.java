/*
 * Hands out the platform's default typefaces: bold for numbers, regular for other text.
 */
package bootstrap;

import android.graphics.Typeface;

public class FontUtils {
    public static Typeface getNumberTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getTextTypeface() {
        return Typeface.DEFAULT;
    }
}
