/*
 * Stores a rating in preferences so that the review prompt stops, unless askAgain is set.
 */
package util;

import android.app.Activity;

import app.bootstrap.PrefUtil;

/**
 * What the review prompt knows of the user's rating.
 */
public class ReviewState {
    /**
     * Records a five-star rating. Unless askAgain, the prompt's show count is used up, so the
     * review prompt is not offered again.
     */
    public static void setRated(Activity activity, boolean askAgain) {
        // With askAgain true nothing is written, and the stored show count stays as it was.
        if (!askAgain) {
            PrefUtil.putInt("showCount", Integer.MAX_VALUE);
        }
    }
}
