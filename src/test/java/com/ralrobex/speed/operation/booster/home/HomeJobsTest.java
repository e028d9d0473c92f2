/*
 * Drives the home screen under Robolectric: the tool cards, the exit guide on back, the side
 * drawer and the usage-access prompt. Each test reaches MainActivity through HiddenActivity with
 * the terms already agreed. It then checks which activity home starts, using the shadow's queue of
 * started intents. A tool counts as protected when its time key in PrefUtil holds a fresh time,
 * and the exit guide offers one that is not protected. The protect helper writes those keys before
 * home starts or between back presses. Because no frames are drawn, the drawer is moved by calling
 * computeScroll in a loop.
 */
package com.ralrobex.speed.operation.booster.home;

import static com.ralrobex.speed.operation.booster.AppTestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.brivetix.app.modules.NotificationFuncRelevant.NotificationWelcomeActivity;
import com.ralrobex.speed.operation.booster.AppTestSupport;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.c.CCActivity;
import com.ralrobex.speed.operation.booster.android.m.f.FActivity;
import com.ralrobex.speed.operation.booster.android.m.i.VActivity;
import com.ralrobex.speed.operation.booster.android.m.m.HiddenActivity;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.m.n.NMActivity;
import com.ralrobex.speed.operation.booster.android.m.n.PDActivity;
import com.ralrobex.speed.operation.booster.android.m.p.PBActivity2;
import com.ralrobex.speed.operation.booster.android.m.s.LActivity;
import com.ralrobex.speed.operation.booster.android.m.s.PWActivity;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bootstrap.ExitDialog;
import app.bootstrap.PrefUtil;

/** Home cards, exit guide (job 7) and drawer (job 8). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void homeCardsShowTheirToolsAndOpenThem() {
        MainActivity home = startHome();
        View boost = home.findViewById(R.id.i2);
        View cpu = home.findViewById(R.id.i3);
        assertEquals("Phone Boost", text(boost, R.id.home_card_name));
        assertEquals("CPU Cooler", text(cpu, R.id.home_card_name));
        // The status reads like "CPU 38°C"; any whole number of degrees passes.
        assertTrue(text(cpu, R.id.home_card_status).matches("CPU \\d+°C"));
        // After five seconds of idle time the status must still be shown.
        idle(5000);
        assertEquals(View.VISIBLE, cpu.findViewById(R.id.home_card_status).getVisibility());
        // Each click leaves one intent in the shadow queue, and assertStarted consumes it so the
        // next check sees the next start.
        cpu.performClick();
        assertStarted(home, CCActivity.class);
        boost.performClick();
        assertBoostOpens(home);
    }

    @Test
    public void backOffersAnUnprotectedToolWhoseGoOpensItAndQuitFinishes() {
        // Junk, battery and CPU are protected, leaving boost as the only tool the guide can offer.
        protect(BoostInfoManager.JUNK_TIME, BoostInfoManager.BATTERY_TIME, BoostInfoManager.CPU_TIME);
        MainActivity home = startHome();
        home.onBackPressed();
        // The first back press shows the exit guide rather than finishing, since one tool is
        // unprotected.
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        assertEquals("Boost", text(exit.getWindow().getDecorView(), R.id.mi));
        // R.id.mi is the guide's go button: it closes the dialog and opens the offered tool.
        exit.findViewById(R.id.mi).performClick();
        assertFalse(exit.isShowing());
        assertBoostOpens(home);

        // Boost is now protected and the CPU time is cleared to 0, so cooling is the unprotected
        // tool. The same ExitDialog is shown again, which is why its label is read from the
        // earlier reference.
        protect(BoostInfoManager.BOOST_TIME);
        PrefUtil.putLong(BoostInfoManager.CPU_TIME, 0);
        home.onBackPressed();
        assertEquals("Cool down", text(exit.getWindow().getDecorView(), R.id.mi));
        exit.findViewById(R.id.mi).performClick();
        assertStarted(home, CCActivity.class);
        home.onBackPressed();
        // R.id.mh is the quit button, which finishes home.
        exit.findViewById(R.id.mh).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backWithEveryToolProtectedWarnsThenASecondBackExits() {
        // With all four keys fresh the guide has nothing to offer, so back turns into a
        // double-press exit.
        protect(BoostInfoManager.JUNK_TIME, BoostInfoManager.BOOST_TIME, BoostInfoManager.BATTERY_TIME, BoostInfoManager.CPU_TIME);
        MainActivity home = startHome();
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerRowsOpenTheirScreensAndCloseTheDrawer() {
        MainActivity home = startHome();
        // R.id.i0 is the drawer layout. Rows and screens pair by index, so both arrays must keep
        // the same order and length.
        DrawerLayout drawer = home.findViewById(R.id.i0);
        int[] rows = {R.id.nav_language, R.id.nav_privacy, R.id.nav_stats, R.id.nav_premium, R.id.nav_apps, R.id.nav_notification, R.id.nav_feedback};
        Class<?>[] screens = {LActivity.class, PWActivity.class, PDActivity.class, VActivity.class, NMActivity.class, NotificationWelcomeActivity.class, FActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // R.id.i9 opens the drawer. Settling is needed after opening and again after a row
            // click, or the drawer state would not have moved.
            home.findViewById(R.id.i9).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            // A row click must both close the drawer and start its screen.
            home.findViewById(rows[i]).performClick();
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertStarted(home, screens[i]);
        }
    }

    @Test
    public void usagePromptOpensTheSettingsWhenItsOwnScreenIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_IGNORED for the usage-stats op makes usage access appear missing, so home shows the
        // prompt.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity home = startHome();
        // Only the general settings intent gets a resolver entry. With checkActivities(true),
        // starting any intent that cannot be resolved throws, and the prompt must then fall back
        // to ACTION_SETTINGS.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
        shadowOf(app).checkActivities(true);
        // The prompt is picked from all shown dialogs by its message R.string.cf, since other
        // dialogs may be open after home starts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (home.getString(R.string.cf).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // Runs the work the click posted before the started intent is read.
        idle(0);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    private static MainActivity startHome() {
        // Marks the terms as agreed, so every test finds home past that step.
        PrefUtil.putBoolean("is_agreed_terms", true);
        // Starts HiddenActivity and expects it to start MainActivity, which is returned after half
        // a second of idle time.
        MainActivity home = AppTestSupport.startNext(Robolectric.buildActivity(HiddenActivity.class).setup().get(), MainActivity.class);
        idle(500);
        return home;
    }

    private static void protect(String... keys) {
        for (String key : keys) {
            // The current time counts as a fresh use; writing 0 instead, as the exit test does,
            // makes a tool unprotected again.
            PrefUtil.putLong(key, System.currentTimeMillis());
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Robolectric draws no frames: the drawer's slide moves only with computeScroll. */
    private static void settle(DrawerLayout drawer) {
        // Thirty steps of 20 ms give about 600 ms for the slide to finish.
        for (int i = 0; i < 30; i++) {
            drawer.computeScroll();
            idle(20);
        }
    }

    /**
     * Consumes the next started intent, so two calls check two successive starts; with nothing
     * started, next is null and the call fails.
     */
    private static Intent assertStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Boost may first open the notification-listener settings; their result opens the boost. */
    private static void assertBoostOpens(MainActivity home) {
        // Peeks first, so the intent stays queued when it is already the boost screen.
        Intent next = shadowOf(home).peekNextStartedActivity();
        if (Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(next.getAction())) {
            // Consumes the settings intent and answers it with RESULT_CANCELED; home still goes on
            // to the boost screen.
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        }
        // The boost screen must receive "Main" in its "source" extra.
        assertEquals("Main", assertStarted(home, PBActivity2.class).getStringExtra("source"));
    }
}
