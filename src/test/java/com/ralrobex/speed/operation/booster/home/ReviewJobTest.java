/*
 * Covers the review prompt that home shows after a tool's result screen is done, the gates that
 * decide whether it appears, and the feedback form it can lead to. Review settings are injected by
 * replacing AppConfigManager's static config holder with one built from a JSON fragment. The
 * holder is removed after each test so the asset config applies again. Every test starts with the
 * store package installed, since its absence is itself a gate. The gate test calls
 * PendingActionManager directly with an explicit country, while the flow test goes through the
 * result screen and back to home.
 */
package com.ralrobex.speed.operation.booster.home;

import static com.ralrobex.speed.operation.booster.AppTestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brivetix.app.config.jsonbean.AppConfigBean;
import com.brivetix.app.view.FeedBackItemView;
import com.google.gson.Gson;
import com.ralrobex.speed.operation.booster.AppTestSupport;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.f.FActivity;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.m.r.RActivity;
import com.ralrobex.speed.operation.booster.android.mo.asu.PendingActionManager;
import com.ralrobex.speed.operation.booster.android.mo.asu.ReviewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Locale;

import app.bootstrap.AppConfigManager;
import app.bootstrap.ConfigHolder;
import app.bootstrap.PrefUtil;

/** Job 17: the review prompt after a finished tool, its gate, and the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobTest {

    @Before
    public void storeInstalled() {
        // Installs com.android.vending into the shadow package manager before every test; the last
        // gate check removes it again.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    @After
    public void backToTheAssetConfig() throws Exception {
        setConfig(null);
    }

    @Test
    public void finishingAToolOffersTheReviewLowScoresAndCancelLeadToFeedbackFiveStarsEndIt() throws Exception {
        // The current locale's country is the only open country, so the country gate passes on any
        // machine. showTime is 86400000 ms, one day, which the 48 hours below exceed, and
        // showCount 9 leaves room for every offer here.
        setConfig("{enable:true,showCount:9,showTime:86400000,countryEnable:true,openCountryArray:['" + Locale.getDefault().getCountry() + "']}");
        AppTestSupport.firstStartedHoursAgo(48);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // R.id.mo on the review leads, like a low score, to a second dialog whose R.id.mk opens
        // the feedback form.
        finishToolAndComeHome(home).findViewById(R.id.mo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mk).performClick();
        FActivity form = AppTestSupport.startNext(home.get(), FActivity.class);
        // Topic rows are children of feedback_topic_list; the one at index 1 appears as "- Phone
        // boost" in the mail body.
        FeedBackItemView topic = (FeedBackItemView) ((LinearLayout) form.findViewById(R.id.feedback_topic_list)).getChildAt(1);
        topic.performClick();
        assertTrue(topic.isRedPointVisible());
        ((EditText) form.findViewById(R.id.feedback_text)).setText("Slow after boost");
        form.findViewById(R.id.feedback_send).performClick();
        // Sending opens a SENDTO mail to the support address. Its body is the ticked topic as a
        // dash line, a blank line and then the typed text.
        Intent mail = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + form.getString(R.string.support_email), mail.getDataString());
        assertEquals("- Phone boost\n\nSlow after boost", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Each round counts as a new offer. Two stars and R.id.mq also open the form, which is
        // consumed here so later checks start clean.
        ReviewDialog review = finishToolAndComeHome(home);
        tapStar(review, 2);
        review.findViewById(R.id.mq).performClick();
        AppTestSupport.startNext(home.get(), FActivity.class);
        review = finishToolAndComeHome(home);
        // Five stars and R.id.mq close the dialog and end the prompt for good, so a further
        // finished tool shows nothing.
        tapStar(review, 5);
        review.findViewById(R.id.mq).performClick();
        assertFalse(review.isShowing());
        assertNull(finishToolAndComeHome(home));
    }

    @Test
    public void reviewIsOfferedOnlyWhenEveryGateOpens() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A disabled config never offers.
        setConfig("{enable:false,showCount:3}");
        assertFalse(offered(home, "US"));
        // Unlike the flow test, this one does not move the first start back, so the one-day
        // showTime gate stays shut.
        setConfig("{enable:true,showCount:3,showTime:86400000}");
        assertFalse(offered(home, "US"));
        // Countries match regardless of case: 'us' admits "US" and 'DE' admits "de", while "FR" is
        // refused.
        setConfig("{enable:true,showCount:3,countryEnable:true,openCountryArray:['DE','us']}");
        assertFalse(offered(home, "FR"));
        // A refused offer is not counted; the showCount preference stays 0.
        assertEquals(0, PrefUtil.getInt("showCount", 0));
        assertTrue(offered(home, "US"));
        assertTrue(offered(home, "de"));
        // Two offers have been shown by now, so a limit of 2 refuses a third.
        setConfig("{enable:true,showCount:2}");
        assertFalse(offered(home, "US"));
        setConfig("{enable:true,showCount:3}");
        // A limit of 3 leaves room for a third offer, so only the store's absence keeps the dialog
        // away.
        shadowOf(home.getPackageManager()).removePackage("com.android.vending");
        assertFalse(offered(home, "US"));
    }

    /** The result screen posts code 8; home offers the review once it is back in front. */
    private static ReviewDialog finishToolAndComeHome(ActivityController<MainActivity> home) {
        // Remembering the latest dialog lets a new dialog be told apart from one left over from an
        // earlier round.
        Dialog before = ShadowDialog.getLatestDialog();
        // Home is stopped while the result screen runs, so the offer can only appear after the
        // restart and resume below.
        home.pause().stop();
        ActivityController<RActivity> result = Robolectric.buildActivity(RActivity.class, new Intent().putExtra("resultType", 3)).setup();
        result.get().findViewById(R.id.result_done).performClick();
        result.pause().stop().destroy();
        home.restart().resume();
        // 600 ms of idle time lets the delayed offer show.
        idle(600);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Null when no new dialog appeared, when it is another kind, or when it is already closed.
        return latest != before && latest instanceof ReviewDialog && latest.isShowing() ? (ReviewDialog) latest : null;
    }

    private static boolean offered(MainActivity home, String country) {
        Dialog before = ShadowDialog.getLatestDialog();
        // The country is passed in, so gates can be checked without changing the locale.
        PendingActionManager.getInstance().showReviewIfEligible(home, "Speed Booster", country);
        idle(600);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Dismisses whatever is latest, so the next call starts with no dialog left open.
        latest.dismiss();
        return latest != before && latest instanceof ReviewDialog;
    }

    private static void tapStar(ReviewDialog review, int star) {
        View stars = review.findViewById(R.id.mt);
        // Aims at the middle of the chosen fifth of the bar: for star 2 on a 500 px bar, x = 500 ×
        // 1.5 / 5 = 150.
        float x = stars.getWidth() * (star - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap; y 5 lies just inside the bar's
        // top.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        // Confirms the tap landed on the intended star.
        assertEquals(star, review.getScore());
    }

    /** Puts a config with these review settings in place; null goes back to the asset. */
    private static void setConfig(String appScore) throws Exception {
        Field field = AppConfigManager.class.getDeclaredField("config");
        field.setAccessible(true);
        ConfigHolder<AppConfigBean> holder = null;
        if (appScore != null) {
            // A separate file name keeps this holder from writing over app_config.json.
            holder = new ConfigHolder<>(new AppConfigBean(), "review_test_config.json");
            // Version 2 is needed because update refuses a bean without a version; appScore
            // carries the review settings.
            holder.update(new Gson().fromJson("{version:2,appScore:" + appScore + "}", AppConfigBean.class));
        }
        // The field is static, so the target is null.
        field.set(null, holder);
    }
}
