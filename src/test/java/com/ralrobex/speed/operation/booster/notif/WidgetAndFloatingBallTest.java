/*
 * Robolectric tests of two entry points that both pass through MainActivity. The home-screen
 * widget's click PendingIntent carries an action extra that MainActivity turns into a start of
 * JCActivity. The floating ball starts with a one-time overlay-permission dialog; once overlays
 * are allowed, the ltService adds an overlay view whose click reopens MainActivity with a
 * floatBall extra, and that leads on to PBActivity2. ltService never starts by itself here:
 * runStartedServices delivers the app's queued startService intents to it by hand.
 */
package com.ralrobex.speed.operation.booster.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.ralrobex.speed.operation.booster.AppTestSupport;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.j.ltService;
import com.ralrobex.speed.operation.booster.android.m.appwidget.MyAppWidgets;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.m.p.PBActivity2;
import com.ralrobex.speed.operation.booster.android.m.s.JCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndFloatingBallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The last started activity with this class or action name. */
    private Intent started(String name) {
        // The shadow queue is drained completely, so intents started before this call are consumed
        // and a later call sees only newer starts.
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (name.equals(i.getAction()) || (i.getComponent() != null && name.equals(i.getComponent().getClassName()))) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void widgetClickOpensJunkClean() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permissions are granted first; the widget is built from the MyAppWidgets
        // provider and layout b9.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyAppWidgets.class, R.layout.b9);
        // Robolectric's host drops the provider's views, so the click's PendingIntent is looked up.
        PendingIntent tap = PendingIntent.getActivity(app, 0, new Intent(app, MainActivity.class), PendingIntent.FLAG_NO_CREATE);
        Intent click = shadowOf(tap).getSavedIntent();
        // 4097 is the action value MainActivity reads to decide which screen to open.
        assertEquals(4097, click.getIntExtra("action", 0));

        Robolectric.buildActivity(MainActivity.class, click).setup();
        assertNotNull(started(JCActivity.class.getName()));
    }

    /** Runs the service, as the system would, for each startService of the app. */
    private void runStartedServices(ServiceController<ltService> service) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Each intent is handed to the one controller as start id 1 with no flags.
            service.withIntent(i).startCommand(0, 1);
        }
    }

    private List<View> overlays() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        // Every view's layout params are cast to WindowManager.LayoutParams, and only overlay
        // windows are kept.
        return wm.getViews().stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).collect(Collectors.toList());
    }

    private static List<Dialog> overlayDialogs() {
        // A shown dialog counts as the overlay dialog when it holds the q0 view.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.q0) != null)
                .collect(Collectors.toList());
    }

    @Test
    public void overlayDialogOnceThenGrantedPermissionShowsBallThatOpensBoost() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.pause().resume();
        // Resuming twice still shows the dialog only once.
        assertEquals(1, overlayDialogs().size());
        Dialog dialog = overlayDialogs().get(0);
        assertTrue(dialog.isShowing());

        ServiceController<ltService> service = Robolectric.buildService(ltService.class).create();
        runStartedServices(service);
        // Without overlay permission the service adds no view.
        assertTrue(overlays().isEmpty());

        dialog.findViewById(R.id.q0).performClick();
        Intent settings = started(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The click sends the user to this package's overlay settings and closes the dialog.
        assertFalse(dialog.isShowing());
        ShadowSettings.setCanDrawOverlays(true);
        home.pause().resume();
        // Home resumes with the permission now granted; the wait lets its follow-up work run
        // before the queued service starts are delivered.
        AppTestSupport.idle(300);
        runStartedServices(service);
        assertEquals(1, overlays().size());

        overlays().get(0).performClick();
        Intent tap = started(MainActivity.class.getName());
        // The ball click reopens MainActivity with floatBall set, and MainActivity then starts the
        // boost screen.
        assertTrue(tap.getBooleanExtra("floatBall", false));
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertNotNull(started(PBActivity2.class.getName()));
    }
}
