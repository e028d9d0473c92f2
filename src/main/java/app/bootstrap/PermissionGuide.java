/*
 * The constructor decides whether to prompt. The owning screen then calls onSettingsOpened after
 * opening the settings, isGuideShowing and dismissGuide for back, and release when it goes away.
 * The guide is a TextView added straight into the activity's content frame.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;

/**
 * Guides the user to the usage-access settings, which the running-app list needs from API 26.
 * When home opens (not when it is reopened with "back") and access is missing, the listener is
 * asked to offer the settings; once they are opened, a small guide on home says what to turn on
 * until back or a tap dismisses it.
 */
public class PermissionGuide {
    private final Activity activity;
    private Listener listener;
    /**
     * Non-null exactly while the guide is attached, and this is what isGuideShowing reports.
     */
    private View guideView;

    public PermissionGuide(Activity activity, boolean returnToHome, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        // hasUsageAccess is only reached from API 26 on, so older devices never get the prompt.
        if (!returnToHome && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !hasUsageAccess(activity)) {
            // Posted: the listener shows its prompt only once home is in front.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the looper of the thread that built the guide. The field is read at
                    // run time, so calling release before the post runs cancels the prompt.
                    if (PermissionGuide.this.listener != null) {
                        PermissionGuide.this.listener.showSettingsPrompt(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    }
                }
            });
        }
    }

    private static boolean hasUsageAccess(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; a default or ignored mode means access is missing.
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    public void onSettingsOpened() {
        // Repeated calls keep the one guide instead of stacking views.
        if (guideView != null) {
            return;
        }
        TextView guide = new TextView(activity);
        guide.setText(activity.getString(R.string.usage_access_guide, activity.getString(R.string.ut)));
        guide.setTextColor(Color.WHITE);
        guide.setBackgroundColor(0xCC000000);
        guide.setGravity(Gravity.CENTER);
        int padding = (int) DensityUtils.dimen(activity, 16);
        guide.setPadding(padding, padding, padding, padding);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuide();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(guide, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Stored only after the view is attached, full width, at the bottom of the content frame.
        guideView = guide;
    }

    public boolean isGuideShowing() {
        return guideView != null;
    }

    public void dismissGuide() {
        // Removes the view and forgets it, so a later onSettingsOpened can add a fresh one.
        if (guideView != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            guideView = null;
        }
    }

    public void release() {
        // Only the listener is dropped; a guide that is showing stays until it is dismissed.
        listener = null;
    }

    public interface Listener {
        void showSettingsPrompt(Intent settingIntent);
    }
}
