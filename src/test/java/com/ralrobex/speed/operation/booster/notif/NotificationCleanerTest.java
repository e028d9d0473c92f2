/*
 * Robolectric tests of the notification cleaner, driven as a user and the system would drive it.
 * install() registers an app with the shadow package manager and hands PIReceiver the package
 * broadcast, which records the app and writes its icon in the background. post() feeds a
 * notification to NotificationInterceptService and reports whether the service left it active.
 * Blocked notifications become rows in NotificationDao, and NotificationHelper mirrors them in an
 * ongoing notification with id 17 and in NotificationListActivity. Both DAOs come from the
 * DatabaseManager singleton, which is why the tables are emptied before each test.
 */
package com.ralrobex.speed.operation.booster.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brivetix.app.modules.NotificationFuncRelevant.NotificationListActivity;
import com.brivetix.app.modules.NotificationFuncRelevant.NotificationWelcomeActivity;
import com.ralrobex.speed.operation.booster.AppTestSupport;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.d.n.AppInfoDao;
import com.ralrobex.speed.operation.booster.android.d.n.NotificationDao;
import com.ralrobex.speed.operation.booster.android.data.model.AppInfo;
import com.ralrobex.speed.operation.booster.android.j.NotificationInterceptService;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.receiver.PIReceiver;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.bootstrap.AppConfigManager;
import app.bootstrap.DatabaseManager;
import app.bootstrap.NotificationHelper;
import app.bootstrap.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh listener service is created for every test instance, and its shadow holds the active
     * notifications that post() adds.
     */
    private final NotificationInterceptService listener =
            Robolectric.buildService(NotificationInterceptService.class).create().get();
    private final NotificationDao rows = DatabaseManager.getInstance().getNotificationDao();
    private final AppInfoDao apps = DatabaseManager.getInstance().getAppInfoDao();
    private final NotificationHelper helper = NotificationHelper.InstanceHolder.getInstance();

    @Before
    public void emptyTables() {
        // The database stays open across tests.
        rows.deleteAll();
        // Apps are removed one package at a time through deleteByPackage.
        for (AppInfo info : apps.queryAll()) {
            apps.deleteByPackage(info.getPackageName());
        }
    }

    /** Installs a user app and tells the app as the system's broadcast does. */
    private void install(String pkg, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // name takes label.toString() so a label that is not a String, such as a SpannedString,
        // still gives a plain name.
        info.applicationInfo.name = label.toString();
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The receiver gets the broadcast directly, after the package is already known to the
        // package manager.
        packageEvent(Intent.ACTION_PACKAGE_ADDED, pkg, false);
        // Wait until the icon file written in the background is whole.
        File icon = new File(app.getDir("icon", 0), pkg + "_1.0.png");
        AppTestSupport.waitUntil(() -> {
            try {
                // A partly written PNG makes ImageIO throw or return null, so the wait ends only
                // when the file decodes.
                return ImageIO.read(icon) != null;
            } catch (IOException e) {
                return false;
            }
        });
    }

    private void packageEvent(String action, String pkg, boolean replacing) {
        // The data URI is "package:" plus the name, the form the system's package broadcasts use,
        // and EXTRA_REPLACING marks an update rather than a removal.
        new PIReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    /** Posts to the listener; true when the notification stays in the shade. */
    private boolean post(String pkg, String title) {
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(title).setContentText("hi " + title).build();
        // The notification id is the title's hash, so two posts with the same title for one
        // package share an id.
        String key = shadowOf(listener).addActiveNotification(pkg, title.hashCode(), n);
        listener.onNotificationPosted(listener.getActiveNotifications(new String[]{key})[0]);
        // The listener cancels a notification it blocks, so a missing key means it was cleaned.
        return listener.getActiveNotifications(new String[]{key}).length == 1;
    }

    private Notification ongoing() {
        // Returns null when no notification with id 17 is showing.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(17);
    }

    private View ongoingView() {
        // Inflates the notification's RemoteViews into a throwaway parent so the tests can read
        // its texts.
        return ongoing().contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static ViewGroup switches(Activity a) {
        return a.findViewById(R.id.notification_list_app_switches_container);
    }

    private static int icons(View root) {
        // Counts the children of the z8 group, which the tests compare with the number of apps
        // that have rows.
        return ((ViewGroup) root.findViewById(R.id.z8)).getChildCount();
    }

    /** Home's menu, then the drawer's notification cleaner row. */
    private static Intent openFromDrawer(MainActivity home) {
        home.findViewById(R.id.i9).performClick();
        View row = home.findViewById(R.id.nav_notification);
        // The row must be visible before the click; the last test hides it through the remote
        // config.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void newUserAllowsAccessAndSwitchedOnAppsAreCleanedIntoListAndOngoingNotification() throws IOException {
        // The terms flag is stored before MainActivity is set up.
        PrefUtil.putBoolean("is_agreed_terms", true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<NotificationWelcomeActivity> welcome =
                Robolectric.buildActivity(NotificationWelcomeActivity.class, openFromDrawer(home.get())).setup();
        welcome.get().findViewById(R.id.notification_welcome_allow_button).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(welcome.get()).getNextStartedActivity().getAction());

        // Installed before the app list loads; the list's scan finds no package here, which
        // must not count the cached app as removed.
        install("com.example.chat", "Chat");
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationListenerAccessGranted(
                new ComponentName(app, NotificationInterceptService.class), true);
        // Pausing and resuming makes the welcome screen check access again; with access granted it
        // finishes and starts the list.
        welcome.pause().resume();
        assertTrue(welcome.get().isFinishing());
        AppTestSupport.startNext(welcome.get(), NotificationListActivity.class);
        Intent again = openFromDrawer(home.get());
        assertEquals(NotificationListActivity.class.getName(), again.getComponent().getClassName());
        // Once access exists, the drawer goes straight to the list with the "clean" extra instead
        // of the welcome screen.
        assertEquals("clean", again.getStringExtra("NotificationMng"));
        // Waits until the list's background load has logged either its app list or a BaseAsyncTask
        // message, so the app records are settled before posting.
        AppTestSupport.waitUntil(() -> ShadowLog.getLogsForTag("zzzz").stream().anyMatch(l -> l.msg.startsWith("appInfoList"))
                || !ShadowLog.getLogsForTag("BaseAsyncTask").isEmpty());
        // A newly installed app starts switched on, so its notification is removed from the shade
        // and stored.
        assertFalse(post("com.example.chat", "Anna"));

        View bar = ongoingView();
        assertEquals("1", text(bar, R.id.z7));
        assertEquals(1, icons(bar));
        assertEquals("Chat", text(bar, R.id.zk));
        Intent open = shadowOf(ongoing().contentIntent).getSavedIntent();
        assertEquals(NotificationListActivity.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(NotificationListActivity.class, open).setup().get();
        assertEquals("1 notifications blocked", text(list, R.id.notification_list_count_text));
        ViewGroup groups = list.findViewById(R.id.notification_list_groups_container);
        assertEquals("Chat (1)", ((TextView) groups.getChildAt(0)).getText().toString());
        // An entry shows the title and the text on two lines.
        assertEquals("Anna\nhi Anna", ((TextView) groups.getChildAt(1)).getText().toString());
        assertTrue(((Switch) switches(list).getChildAt(0)).isChecked());

        list.findViewById(R.id.notification_list_clear_all_button).performClick();
        assertEquals("0 notifications blocked", text(list, R.id.notification_list_count_text));
        assertEquals(0, groups.getChildCount());
        // Clearing every row also cancels the ongoing notification.
        assertNull(ongoing());

        File config = new File(app.getExternalFilesDir(null), "app_config.json");
        // showNotificationManagement false in an external config file hides the drawer row once
        // home resumes.
        Files.write(config.toPath(), "{version:2,consts:{showNotificationManagement:false}}".getBytes());
        AppConfigManager.enableExternalConfig();
        home.pause().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.nav_notification).getVisibility());
        // External config is switched back off so later tests read the default config.
        AppConfigManager.disableExternalConfig();
    }

    @Test
    public void switchedOffAppKeepsItsNotificationsAndRemovalDropsRowsButUpdatesDoNot() {
        install("com.example.chat", "Chat");
        install("com.example.mail", new SpannedString("Mail"));
        Activity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        // The second switch is Mail, so the SpannedString label is read correctly and the order
        // follows the install order.
        Switch mail = (Switch) switches(list).getChildAt(1);
        assertEquals("Mail", mail.getText().toString());
        mail.performClick();
        // Turning the switch off saves the "off" state in the app's stored record.
        assertEquals("off", apps.queryByPackage("com.example.mail").get(0).getState());

        assertTrue(post("com.example.mail", "Bill"));
        assertFalse(post("com.example.chat", "Anna"));
        assertEquals(1, rows.queryAll().size());

        // A removal marked as replacing is an update, so rows and the app record stay.
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.chat", true);
        assertEquals(1, rows.queryAll().size());
        assertEquals(1, apps.queryByPackage("com.example.chat").size());

        // A real removal drops the app's rows and record, and with no rows left the ongoing
        // notification goes.
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.chat", false);
        assertTrue(rows.queryAll().isEmpty());
        assertTrue(apps.queryByPackage("com.example.chat").isEmpty());
        assertNull(ongoing());
        // Once the app is unknown, its notifications are no longer blocked.
        assertTrue(post("com.example.chat", "Ben"));
    }

    @Test
    public void ongoingNotificationShowsOneIconPerOtherAppAndCountsEveryRow() {
        install("com.example.chat", "Chat");
        // A row for the app's own package alone is not enough to show the ongoing notification.
        rows.insert("own", null, 0, 1, app.getPackageName());
        helper.refreshNotification(app);
        assertNull(ongoing());

        rows.insert("a", null, 0, 2, "com.example.chat");
        rows.insert("b", null, 0, 3, "com.example.chat");
        helper.refreshNotification(app);
        View bar = ongoingView();
        // The count 3 includes the app's own row, yet that row gets no icon, so only Chat's one
        // icon shows.
        assertEquals("3", text(bar, R.id.z7));
        assertEquals(1, icons(bar));
        assertEquals("Chat", text(bar, R.id.zk));

        for (String pkg : new String[]{"com.example.mail", "com.example.news", "com.example.shop"}) {
            rows.insert("c", null, 0, 4, pkg);
        }
        helper.refreshNotification(app);
        bar = ongoingView();
        // Six rows from four other packages give four icons; with more than one app the single-app
        // label zk is absent.
        assertEquals("6", text(bar, R.id.z7));
        assertEquals(4, icons(bar));
        assertNull(bar.findViewById(R.id.zk));
    }

    private static AppInfo appInfo(String pkg, String state) {
        AppInfo info = new AppInfo();
        info.setPackageName(pkg);
        info.setState(state);
        return info;
    }

    private static String describe(List<AppInfo> list) {
        String text = "";
        for (AppInfo info : list) {
            // Each entry ends with a space, so the expected strings end with one too.
            text += info.getPackageName() + ":" + info.getState() + " ";
        }
        return text;
    }

    @Test
    public void syncAppListsDropsRemovedAppsAddsNewOnesAndKeepsChosenStates() {
        apps.insertAll(Arrays.asList(appInfo("a", "on"), appInfo("b", "off")));
        rows.insert("x", null, 0, 1, "a");
        rows.insert("y", null, 0, 2, "b");

        // The stored list holds a:on and b:off with one row each, and the fresh list holds b:on
        // and c:on.
        helper.syncAppLists(app, Arrays.asList(appInfo("b", "on"), appInfo("c", "on")), apps.queryAll());

        // a has gone because it is not in the fresh list, b keeps its stored "off" over the fresh
        // "on", and c is added as "on".
        assertEquals("b:off c:on ", describe(apps.queryAll()));
        // Removing a also deleted its row "x", so only b's row is left.
        assertEquals(1, rows.queryAll().size());
        assertEquals("b", rows.queryAll().get(0).getPackageName());
    }

    @Test
    public void sortAppsPutsOffAppsLastInTheirOrder() {
        // The on apps keep their input order and come first; a and c follow in input order, and
        // c's null state comes back as "off".
        assertEquals("b:on d:on a:off c:off ", describe(helper.sortApps(Arrays.asList(
                appInfo("a", "off"), appInfo("b", "on"), appInfo("c", null), appInfo("d", "on")))));
    }
}
