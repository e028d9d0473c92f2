/*
 * Checks the launch path. The first start goes from the hidden launcher to the terms screen.
 * Agreeing stores the consent and a launch time, then opens home marked as a user entry. A later
 * start, with the consent stored, goes straight to home.
 */
package com.ralrobex.speed.operation.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrobex.speed.operation.booster.android.m.m.HiddenActivity;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.m.t.TAPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bootstrap.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void firstRunShowsTermsThenHomeAndLaterRunsGoHome() {
        HiddenActivity launcher = Robolectric.buildActivity(HiddenActivity.class).setup().get();
        // The launcher finishes during setup and only passes control to the next screen.
        assertTrue(launcher.isFinishing());
        TAPActivity terms = AppTestSupport.startNext(launcher, TAPActivity.class);

        terms.findViewById(R.id.terms_agree).performClick();
        assertTrue(PrefUtil.getBoolean("is_agreed_terms", false));
        assertNotEquals(0, TAPActivity.launchTime);
        MainActivity home = AppTestSupport.startNext(terms, MainActivity.class);
        assertTrue(home.getIntent().getBooleanExtra("userEnter", false));

        // The agreed flag stays in preferences for the rest of the test, so this start skips the
        // terms screen.
        HiddenActivity again = Robolectric.buildActivity(HiddenActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("userEnter", false));
    }
}
