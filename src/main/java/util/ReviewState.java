package util;

import android.app.Activity;

public class ReviewState {
    public static void setRated(Activity activity, boolean rated) {
    }
}
