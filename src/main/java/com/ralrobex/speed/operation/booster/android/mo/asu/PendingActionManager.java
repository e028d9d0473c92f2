/*
 * Decides whether to show the in-app rating prompt and drives what follows. showReviewIfEligible
 * checks the remote configuration, the device and a stored show count, then opens the rating
 * dialog half a second later. Depending on the user's choice, that dialog closes, replays its
 * animation, opens the feedback activity or leads to the feedback dialog. The one shared instance
 * keeps the most recently shown dialogs in fields, so cancel can clear pending messages and stop
 * the rating animation.
 */
package com.ralrobex.speed.operation.booster.android.mo.asu;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ralrobex.speed.operation.booster.android.m.f.FActivity;
import com.brivetix.app.config.jsonbean.AppConfigBean;

import app.bootstrap.AppConfigManager;
import app.bootstrap.AppContextHolder;
import app.bootstrap.Analytics;
import app.bootstrap.BoostState;
import app.bootstrap.DensityUtils;
import app.bootstrap.DebugLogger;
import app.bootstrap.PrefUtil;
import util.ReviewState;

public class PendingActionManager {

    /**
     * Built eagerly when the class loads. Its no-argument Handler binds to that thread's Looper,
     * so the first access must happen on a thread that has one.
     */
    private static final PendingActionManager INSTANCE = new PendingActionManager();

    private ReviewDialog reviewDialog;
    private FeedbackDialog feedbackDialog;

    private Handler handler;

    private PendingActionManager() {
        handler = new Handler();
    }

    public static PendingActionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns quietly when no configuration is loaded. The gates, in order: a score config exists,
     * package com.android.vending is installed, the configured show time has been reached, the
     * feature is enabled, countryTag is non-empty, and the stored count is below the limit.
     */
    public void showReviewIfEligible(Activity activity, String appName, String countryTag) {
        if (AppConfigManager.getConfig() != null) {
            final AppConfigBean.AppScore config = AppConfigManager.getConfig().getAppScoreConfig();
            if (config != null
                    && BoostState.isAppInstalled(AppContextHolder.getContext(), "com.android.vending")
                    && BoostState.isShowTimeReached(activity, config.getShowTime())) {
                final int showCount = PrefUtil.getInt("showCount", 0);
                DebugLogger.log("zzzz", "评分的配置信息" + (config != null ? config.toString() : ""));
                if (config != null && config.isEnable()
                        && !TextUtils.isEmpty(countryTag) && showCount < config.getShowCount()) {
                    boolean isCountryOpen = true;
                    String[] openCountry = config.getOpenCountryArray();
                    // With country filtering on, the tag must match an entry ignoring case, so
                    // "us" matches "US"; with filtering off, every country passes.
                    if (config.isCountryEnable()) {
                        isCountryOpen = false;
                        for (String country : openCountry) {
                            if (countryTag.equalsIgnoreCase(country)) {
                                isCountryOpen = true;
                                break;
                            }
                        }
                    }


                    if (isCountryOpen) {
                        // The dialog opens 500 ms later, and only if the activity is then neither
                        // finishing nor destroyed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                    showReviewDialog(activity, appName);
                                    Analytics.logEvent("ReviewDialogShow", countryTag);
                                    Analytics.logEvent("ReviewDialogCountry", countryTag);
                                }
                            }
                        },500);
                        // The count rises now, before the delayed show runs, so a skipped show
                        // still uses one up; a stored 2 with limit 3 becomes 3, and later calls
                        // stop at the limit check.
                        PrefUtil.putInt("showCount",  showCount + 1);

                    } else {
                        DebugLogger.log("zzzz", "国家判断条件出现问题, countryCode = " + countryTag);
                    }

                } else {
                    DebugLogger.log("zzzz", "配置条件问题！  countryCode = " + countryTag
                            + ", showCount = " + showCount);
                }
            } else {
                DebugLogger.log("zzzz", "谷歌、首次用户 条件失败");
            }

        }

    }

    /**
     * Replaces the stored rating dialog and shows it. Only when its window exists does it widen
     * the dialog to full screen width and attach the result handling and the delayed start
     * animation.
     */
    public void showReviewDialog(final Activity activity, final String appName) {
        reviewDialog = new ReviewDialog(activity, appName);
        reviewDialog.show();

        if (reviewDialog.getWindow() != null) {
            WindowManager.LayoutParams params = reviewDialog.getWindow().getAttributes();
            params.width = DensityUtils.screenWidth(activity) * 1;
            reviewDialog.getWindow().setAttributes(params);

            reviewDialog.setListener(new ReviewDialog.OnResultListener() {
                @Override
                public void onResult(boolean isYes) {
                    if (isYes) { // 是点击事件
                        // Score 5 records the rating state and closes the dialog, score 0 replays
                        // the intro animation and keeps it open, and any other score opens the
                        // feedback activity.
                        if (reviewDialog.getScore() == 5) {
                            ReviewState.setRated(activity, false);
                            reviewDialog.dismiss();
                            Analytics.logEvent("ReviewDialogConfirmCli", reviewDialog.getScore() + "");
                        } else if (reviewDialog.getScore() == 0) {
                            reviewDialog.startAnimation();
                        } else {  // 跳转反馈界面
                            activity.startActivity(new Intent(activity, FActivity.class));
                            reviewDialog.dismiss();
                            Analytics.logEvent("ReviewDialogConfirmCli", reviewDialog.getScore() + "");
                        }

                    } else { // 否点击事件
                        // This does not close the rating dialog, because ReviewDialog's cancel
                        // button has already dismissed it before reporting false.
                        Analytics.logEvent("ReviewDialogCancelCli");
                        showFeedbackDialog(activity);
                    }
                }
            });

            // The intro animation starts one second after the dialog appears, again only while the
            // activity is alive.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        reviewDialog.startAnimation();
                    }
                }
            }, 1000);

        }

    }

    public void showFeedbackDialog(final Activity activity) {
        feedbackDialog = new FeedbackDialog(activity);
        feedbackDialog.show();
        Analytics.logEvent("FeedbackDialogShow");

        if (feedbackDialog.getWindow() != null) {
            WindowManager.LayoutParams params = feedbackDialog.getWindow().getAttributes();
            // The feedback dialog takes 90% of screen width, so 1080 px becomes 972 px.
            params.width = (int) (DensityUtils.screenWidth(activity) * 0.9);
            feedbackDialog.getWindow().setAttributes(params);
            feedbackDialog.setListener(new FeedbackDialog.OnResultListener() {
                @Override
                public void onResult(boolean isYes) {
                    if (isYes) {
                        Analytics.logEvent("FeedbackDialogConfirmCli");
                        activity.startActivity(new Intent(activity, FActivity.class));
                    } else {
                        Analytics.logEvent("FeedbackDialogCancelCli");
                        feedbackDialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Drops every pending callback on the field handler and stops the latest rating dialog's
     * animation; the dialog step is skipped when no rating dialog was ever shown.
     */
    public void cancel(){
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if(reviewDialog != null) {
            reviewDialog.stopAnimation();
        }
    }

}
