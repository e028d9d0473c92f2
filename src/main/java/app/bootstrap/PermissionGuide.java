package app.bootstrap;

import android.app.Activity;
import android.content.Intent;

public class PermissionGuide {
    private final Activity activity;
    private final boolean returnToHome;
    private Listener listener;

    public PermissionGuide(Activity activity, boolean returnToHome, Listener listener) {
        this.activity = activity;
        this.returnToHome = returnToHome;
        this.listener = listener;
    }

    public void onSettingsOpened() {
    }

    public boolean isGuideShowing() {
        return false;
    }

    public void dismissGuide() {
    }

    public void release() {
        listener = null;
    }

    public interface Listener {
        void showSettingsPrompt(Intent settingIntent);
    }
}
