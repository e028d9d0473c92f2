/*
 * Runs phone boost on an emulated device. A shadow ActivityManager reports per-process memory from
 * a pid map and removes a package's processes when that package is stopped. Helpers set total and
 * free memory and add running processes. Each scan opens the boost screen, waits for the result
 * fragment and reads its rows. The tests cover which apps are offered, how sizes add up per
 * package, how the shown size is scaled from the measured one, and what a boost stops, records and
 * reports.
 */
package com.ralrobex.speed.operation.booster.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivetix.app.modules.phoneBoost.ScanResultFragment;
import com.brivetix.app.view.FanCircleView;
import com.ralrobex.speed.operation.booster.AppTestSupport;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.junk.cache.MemoryJunk;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.m.p.PBActivity2;
import com.ralrobex.speed.operation.booster.android.m.r.RActivity;
import com.ralrobex.speed.operation.booster.android.ma.ProcessManager;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;
import com.ralrobex.speed.operation.booster.android.ma.pr.AppProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bootstrap.PrefUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneBoostTest.DeviceActivityManager.class)
public class PhoneBoostTest {
    /**
     * One mebibyte in bytes, used both for memory figures and for listed sizes.
     */
    private static final long MB = 1024 * 1024;

    /**
     * The emulated device: the memory of each process, and stopping a package ends its processes.
     */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        /**
         * Maps pid to PSS in kilobytes. It is static so the shadow can reach it, concurrent
         * because scans read it off the main thread while tests write it, and cleared before each
         * test.
         */
        static final Map<Integer, Integer> PSS_KB = new ConcurrentHashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // A pid missing from the map reports 0.
                infos[i].otherPss = PSS_KB.getOrDefault(pids[i], 0);
            }
            return infos;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            List<RunningAppProcessInfo> left = new ArrayList<>();
            for (RunningAppProcessInfo process : getRunningAppProcesses()) {
                if (!Arrays.asList(process.pkgList).contains(packageName)) {
                    left.add(process);
                }
            }
            setProcesses(left);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The processes the device reports; run appends to this list and sends the whole list again,
     * and the shadow's kill does not change it.
     */
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void device() {
        DeviceActivityManager.PSS_KB.clear();
        BoostInfoManager.clear();
        // Every test starts with 4096 MB total and 1024 MB free, which is 3072 MB in use.
        memory(4096, 1024);
    }

    @Test
    public void scanListsRunningAppsAndBoostStopsOnlyTheTickedOnes() {
        // The running boost total starts at 5 MB and grows by whatever a boost frees.
        PrefUtil.putLong("Bar_BOOST_TOTAL", 5 * MB);
        run("com.example.game", "Game", 301, 10);
        run("com.example.chat", "Chat", 302, 30);
        run("com.example.maps", "Maps", 303, 60);

        PBActivity2 boost = scan();
        RecyclerView list = boost.findViewById(R.id.phone_boost_result_apps);
        // 100 MB in all is shown 1.5 times, largest first.
        assertEquals("Maps 90.0 MB|Chat 45.0 MB|Game 15.0 MB|", rows(list));
        assertEquals("150.0 MB", text(boost.findViewById(android.R.id.content), R.id.phone_boost_result_total));
        // Row 1 is Chat, and unticking it removes its 45 MB, leaving 150 - 45 = 105.
        list.getChildAt(1).findViewById(R.id.junk_item_tick).performClick();
        assertEquals("105.0 MB", text(boost.findViewById(android.R.id.content), R.id.phone_boost_result_total));

        boost.findViewById(R.id.phone_boost_result_boost).performClick();
        // The screen finishes once the stopping done in its background work is over.
        AppTestSupport.waitUntil(boost::isFinishing);
        // Maps and Game were stopped, so only Chat remains.
        assertEquals("com.example.chat", running());
        RActivity result = AppTestSupport.startNext(boost, RActivity.class);
        assertEquals(result.getString(R.string.jh), result.getSupportActionBar().getTitle());
        // The freed figure is the shown size of the ticked apps, 90 + 15.
        assertEquals("105.0 MB freed", text(result.getWindow().getDecorView(), R.id.result_text));
        // 105 MB of the 3072 MB in use.
        assertEquals("Memory freed: 3%", text(result.getWindow().getDecorView(), R.id.result_detail));
        // The 5 MB from before plus the 105 MB freed.
        assertEquals(110 * MB, PrefUtil.getLong("Bar_BOOST_TOTAL", 0L));
    }

    @Test
    public void scanOffersOnlyOtherUserAppsAndAddsUpAPackagesProcesses() {
        // Every process below except the last three must be left out of the scan: the app itself,
        // a system package, a white-listed package, the default keyboard, the default home and an
        // uninstalled package.
        run(app.getPackageName(), null, 401, 50);
        run("com.android.systemui", "System UI", 402, 50);
        run("com.example.notes", "Notes", 403, 50);
        // The white list is a string set of package names in the white_list preferences, and
        // commit writes it before the scan.
        app.getSharedPreferences("white_list", Context.MODE_PRIVATE).edit()
                .putStringSet("selected_app_name_set", Collections.singleton("com.example.notes")).commit();
        run("com.example.keyboard", "Keyboard", 404, 50);
        // The secure setting names the keyboard's component as the default input method.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.example.keyboard/.KeyboardService");
        run("com.example.launcher", "Launcher", 405, 50);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        // Registered as the default answer to the home intent, the launcher becomes the device's
        // home app.
        home.isDefault = true;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // Not installed, so it has no label.
        run("com.example.removed", null, 406, 50);
        run("com.example.mail", "Mail", 407, 4);
        run("com.example.music", "Music", 408, 3);
        // These are two processes of one package, so Music is listed once with 3 + 3 = 6 MB.
        run("com.example.music", "Music", 409, 3);

        // 10 MB in all is shown 3 times.
        assertEquals("Music 18.0 MB|Mail 12.0 MB|", rows(scan().findViewById(R.id.phone_boost_result_apps)));
    }

    @Test
    public void smallerTotalsAreScaledMoreButNeverToTheTotalMemory() {
        PBActivity2 empty = scan();
        // No process is running, so the list is empty.
        assertTrue(listed(empty).isEmpty());
        // Nothing measured: a fifth of the 1024 MB free is offered.
        assertEquals("204.8", BoostInfoManager.getResultTitle());
        empty.finish();

        // Measured to shown: 10 MB times 3, 50 times 2, 200 times 1.5 and 300 times 1.2, so a
        // larger total gets a smaller factor.
        assertEquals(30, scannedMb(10), 0.01);
        assertEquals(100, scannedMb(50), 0.01);
        assertEquals(300, scannedMb(200), 0.01);
        assertEquals(360, scannedMb(300), 0.01);
        // Sets 1024 MB total with 512 MB free.
        memory(1024, 512);
        // 1.2 times would reach the total memory.
        assertEquals(900, scannedMb(900), 0.01);
    }

    @Test
    public void nothingTickedStopsNothingAndABoostJustDoneSkipsTheScan() {
        run("com.example.maps", "Maps", 301, 60);
        PBActivity2 boost = scan();
        RecyclerView list = boost.findViewById(R.id.phone_boost_result_apps);
        // Unticking the only row leaves nothing to stop.
        list.getChildAt(0).findViewById(R.id.junk_item_tick).performClick();
        boost.findViewById(R.id.phone_boost_result_boost).performClick();
        AppTestSupport.waitUntil(boost::isFinishing);
        assertEquals("com.example.maps", running());
        RActivity result = AppTestSupport.startNext(boost, RActivity.class);
        assertEquals("Your phone is already optimized", text(result.getWindow().getDecorView(), R.id.result_text));
        // Nothing was freed, so the boost total stays at 0.
        assertEquals(0L, PrefUtil.getLong("Bar_BOOST_TOTAL", 0L));

        // A fresh home shows the boost as done (state 4), and a tap opens the boost screen again.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        FanCircleView circle = home.findViewById(R.id.i5);
        // The fan circle reaches state 4 through home's background work, so the test waits for it.
        AppTestSupport.waitUntil(() -> circle.getCurrentState() == 4);
        home.findViewById(R.id.i7).performClick();
        PBActivity2 again = AppTestSupport.startNext(home, PBActivity2.class);
        // This time the boost screen finishes without a scan and moves on to the result.
        AppTestSupport.waitUntil(again::isFinishing);
        AppTestSupport.startNext(again, RActivity.class);
    }

    private void memory(long totalMb, long freeMb) {
        // Sets the figures the shadow returns from getMemoryInfo; the memory in use is total minus
        // free.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMb * MB;
        info.availMem = freeMb * MB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * A process of the package using that much memory; a label installs the package.
     */
    private void run(String packageName, String label, int pid, long mb) {
        // Without a label the package is not installed, as with a removed app or the app's own
        // package.
        if (label != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        processes.add(new RunningAppProcessInfo(packageName, pid, new String[]{packageName}));
        // Stores megabytes as kilobytes, so 60 MB becomes 61440 kB.
        DeviceActivityManager.PSS_KB.put(pid, (int) (mb * 1024));
        // The whole list is sent again, so processes from earlier calls keep running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /**
     * Returns the package names of the processes still running, joined with no separator.
     */
    private String running() {
        StringBuilder names = new StringBuilder();
        for (AppProcess process : ProcessManager.getRunningProcesses(app)) {
            names.append(process.getPackageName());
        }
        return names.toString();
    }

    private PBActivity2 open() {
        return Robolectric.buildActivity(PBActivity2.class,
                new Intent(app, PBActivity2.class).putExtra("source", "Main")).setup().get();
    }

    /**
     * Opens phone boost as home does and waits for the list of scanned apps.
     */
    private PBActivity2 scan() {
        PBActivity2 boost = open();
        // The scan runs in the background, and the container holds the result fragment only once
        // the scan is done.
        AppTestSupport.waitUntil(() -> boost.getSupportFragmentManager().findFragmentById(R.id.ff)
                instanceof ScanResultFragment);
        return boost;
    }

    private static List<MemoryJunk> listed(PBActivity2 boost) {
        // The fragment's items carry their sizes in bytes.
        return ((ScanResultFragment) boost.getSupportFragmentManager().findFragmentById(R.id.ff)).getItems();
    }

    private double scannedMb(long mb) {
        // Clears the processes and the boost cache, so only this one app is measured and no figure
        // from an earlier scan is reused.
        processes.clear();
        BoostInfoManager.clear();
        run("com.example.video", "Video", 500, mb);
        PBActivity2 boost = scan();
        // Divides the first row's size in bytes by MB to get megabytes.
        double size = listed(boost).get(0).getSize() / (double) MB;
        boost.finish();
        return size;
    }

    /**
     * Writes each row as its title, a space, its size and a bar, in the order the list shows them.
     */
    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(text(row, R.id.junk_item_title)).append(' ')
                    .append(text(row, R.id.junk_item_size)).append('|');
        }
        return rows.toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
