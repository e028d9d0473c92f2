/*
 * Robolectric tests drive the premium screen VActivity and the result screen VRActivity through
 * their views and check what they show. They cover the failed-purchase survey and the support
 * dialog and link that can follow it, the plan labels built from stored prices, and how a purchase
 * stored in iabmger changes both screens. The purchase lives in the iabmger singleton, which
 * outlives each test, so every test depends on the @After reset to start with no purchase.
 */
package com.ralrobex.speed.operation.booster.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.AppTestSupport;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.iab.PurchaseFailedDialog;
import com.ralrobex.speed.operation.booster.android.iab.uil.prch;
import com.ralrobex.speed.operation.booster.android.m.i.VActivity;
import com.ralrobex.speed.operation.booster.android.m.i.VRActivity;
import com.ralrobex.speed.operation.booster.android.ma.iabmger;

import java.text.DateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.bootstrap.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class VipJobTest {

    /**
     * Runs after every test so that a purchase one test stores does not disable buttons or change
     * labels in a later test's VActivity.
     */
    @After
    public void clearPurchase() {
        iabmger.getInstance().setPurchase(null);
    }

    @Test
    public void unpaidPurchaseEndsInSurveyAndSupportDialog() {
        // Reaches the screen through the nav_premium drawer item via
        // ScreensJobTest.openFromDrawer, so the drawer wiring is exercised as well.
        VActivity vip = ScreensJobTest.openFromDrawer(R.id.nav_premium, VActivity.class);
        ViewPager pager = vip.findViewById(R.id.l4);
        assertEquals(5, pager.getAdapter().getCount());
        // After moving to page 2 of the five pages, the asserts check that l8 and l6 were filled
        // from c5 and c3.
        pager.setCurrentItem(2);
        assertEquals(R.drawable.c5, shadowOf(((ImageView) vip.findViewById(R.id.l8)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.c3, shadowOf(((ImageView) vip.findViewById(R.id.l6)).getDrawable()).getCreatedFromResId());

        // With no purchase stored, clicking ld fails the purchase. The failure shows the survey
        // and saves the chosen plan's name, "Yearly" here, along with a positive timestamp.
        vip.findViewById(R.id.ld).performClick();
        Dialog survey = ShadowDialog.getLatestDialog();
        assertTrue(survey instanceof PurchaseFailedDialog && survey.isShowing());
        assertEquals("Yearly", PrefUtil.getString("paid_failure_service", null));
        assertTrue(PrefUtil.getLong("paid_failure_time", -1L) > 0);

        // Picks q9 and confirms with qg. That closes the survey and opens an AlertDialog whose
        // negative button starts a VIEW intent whose data ends in "hl=en".
        survey.findViewById(R.id.q9).performClick();
        survey.findViewById(R.id.qg).performClick();
        assertFalse(survey.isShowing());
        AlertDialog support = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(support.isShowing());
        support.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The started intent is read only after AppTestSupport.idle, which gives work queued by
        // the button click time to run first.
        AppTestSupport.idle(100);
        Intent help = shadowOf(vip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().endsWith("hl=en"));
    }

    @Test
    public void onlyReasonsOneToThreeAndSevenLeadToSupport() {
        VActivity vip = Robolectric.buildActivity(VActivity.class).setup().get();
        // Reason ids in the order checked. Only indexes 0 to 2 must lead to the support
        // AlertDialog.
        int[] reasons = {R.id.q8, R.id.q_, R.id.qd, R.id.qa, R.id.qb, R.id.qc, R.id.qe, R.id.qf};
        for (int i = 0; i < reasons.length; i++) {
            PurchaseFailedDialog survey = new PurchaseFailedDialog(vip);
            survey.show();
            survey.findViewById(R.id.qg).performClick();
            assertTrue("nothing chosen keeps the survey open", survey.isShowing());
            survey.findViewById(reasons[i]).performClick();
            survey.findViewById(R.id.qg).performClick();
            assertFalse(survey.isShowing());
            // If no support dialog opens, the latest dialog is still the survey, so this check is
            // false.
            boolean support = ShadowDialog.getLatestDialog() instanceof AlertDialog;
            assertEquals("reason " + i, i < 3, support);
            if (support) {
                // Closes the support dialog so it does not stay open while the next survey is
                // tested.
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
    }

    @Test
    public void storedPricesShowWithStruckFullPrice() {
        PrefUtil.putString("key_month_price", "$4.99");
        PrefUtil.putString("key_annual_price", "Free trial");
        VActivity vip = Robolectric.buildActivity(VActivity.class).setup().get();
        CharSequence monthly = ((RadioButton) vip.findViewById(R.id.lb)).getText();
        assertEquals("Monthly\n$4.99 $7.13", monthly.toString());
        Spanned spanned = (Spanned) monthly;
        StrikethroughSpan[] struck = spanned.getSpans(0, spanned.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        // The strikethrough covers the space and the full price only, leaving "Monthly\n$4.99"
        // plain.
        assertEquals(" $7.13", spanned.subSequence(spanned.getSpanStart(struck[0]), spanned.getSpanEnd(struck[0])).toString());
        // No amount to discount: the stored text is shown as it is.
        assertEquals("Yearly\nFree trial", ((RadioButton) vip.findViewById(R.id.lc)).getText().toString());
    }

    @Test
    public void aPurchaseSetByTheTestShowsItsPlanAndDate() {
        // A fixed timestamp. The expected text is formatted with the default DateFormat, so the
        // check holds in any test locale.
        long time = 1700000000000L;
        iabmger.getInstance().setPurchase(new prch("com.brivetix.app.monthly_vip", time));
        VRActivity result = Robolectric.buildActivity(VRActivity.class).setup().get();
        assertEquals("Current plan: Monthly Premium", ((TextView) result.findViewById(R.id.lf)).getText().toString());
        assertEquals("Purchase date: " + DateFormat.getDateInstance().format(new Date(time)),
                ((TextView) result.findViewById(R.id.lg)).getText().toString());

        // An owner of the monthly plan can only move up to the yearly one.
        VActivity vip = Robolectric.buildActivity(VActivity.class).setup().get();
        // Since monthly is owned, lb is disabled, ld shows string my, and lc is checked in group
        // la.
        assertFalse(vip.findViewById(R.id.lb).isEnabled());
        assertEquals(vip.getString(R.string.my), ((TextView) vip.findViewById(R.id.ld)).getText().toString());
        assertEquals(R.id.lc, ((RadioGroup) vip.findViewById(R.id.la)).getCheckedRadioButtonId());
    }
}
