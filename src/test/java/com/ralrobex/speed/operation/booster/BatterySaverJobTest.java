/*
 * Runs the battery saver flow from start to end. Four fake apps with usage stats are installed,
 * home scans them in the background, and back opens the exit dialog, whose button starts the
 * saver. The saver stops the listed apps and then opens the result screen. The test checks the
 * drawn subtitle, the listed labels, the last package stopped and the result text, and that a
 * later back press only shows the exit toast.
 */
package com.ralrobex.speed.operation.booster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetix.app.modules.powerOptimize.fragment.BatteryScanFragment;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.m.p.a.BSActivity;
import com.ralrobex.speed.operation.booster.android.m.r.RActivity;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.bootstrap.PrefUtil;
import app.bootstrap.RunningAppInfo;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverJobTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void exitDialogStopsTheAppsHomeHandedOverAndShowsTheCount() {
        long now = System.currentTimeMillis();
        usedApp("com.example.mail", "Mail", 0, now - 60_000);
        usedApp("com.example.game", "Game", 0, now - 120_000);
        // The system flag keeps Launcher out of the scan list, and a last use three hours back
        // keeps Old out, so only Mail and Game are listed, as the wait below expects.
        usedApp("com.example.launcher", "Launcher", ApplicationInfo.FLAG_SYSTEM, now - 60_000);
        usedApp("com.example.old", "Old", 0, now - 3 * 60 * 60_000);
        // Agreeing to the terms and marking junk, boost and CPU as just done leaves battery saver
        // as the tool the exit dialog offers.
        PrefUtil.putBoolean("is_agreed_terms", true);
        PrefUtil.putLong(BoostInfoManager.JUNK_TIME, now);
        PrefUtil.putLong(BoostInfoManager.BOOST_TIME, now);
        PrefUtil.putLong(BoostInfoManager.CPU_TIME, now);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scan runs on a background thread, so the looper is driven until its list holds the
        // two apps.
        AppTestSupport.waitUntil(() -> BatteryScanFragment.Companion.getAppList().size() == 2);
        // Drops the starts recorded during home's setup, so startNext sees only the one from the
        // dialog.
        shadowOf(home).clearNextStartedActivities();
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.mi).performClick();
        BSActivity saver = AppTestSupport.startNext(home, BSActivity.class);

        // The subtitle is drawn at half opacity under the title.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        // Only the wave circle is drawn into the 720 by 1280 bitmap, so text event 1 is the second
        // string that view draws.
        saver.findViewById(R.id.battery_saver_wave_circle).draw(canvas);
        assertEquals(saver.getString(R.string.oj), shadowOf(canvas).getDrawnTextEvent(1).text);
        assertEquals(127, shadowOf(canvas).getDrawnTextEvent(1).paint.getAlpha());

        ListAdapter rows = ((ListView) saver.findViewById(R.id.battery_saver_running_app_list)).getAdapter();
        Set<Object> labels = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // The adapter's items are the app labels themselves, so collecting them into a set
            // lets the check ignore order.
            labels.add(rows.getItem(i));
        }
        assertEquals(Set.of("Mail", "Game"), labels);
        // The saver starts the next activity only once stopping is over, so that request marks the
        // end of the work.
        AppTestSupport.waitUntil(() -> shadowOf(saver).peekNextStartedActivity() != null);
        // Apps are stopped in list order, so the last one stopped is the last listed.
        List<RunningAppInfo> apps = BatteryScanFragment.Companion.getAppList();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The Robolectric shadow records the package last passed to killBackgroundProcesses, which
        // here is the second app in the list.
        assertEquals(apps.get(1).getPackageName(), shadowOf(am).getBackgroundPackage());
        RActivity result = AppTestSupport.startNext(saver, RActivity.class);
        assertEquals(result.getString(R.string.battery_saver), result.getSupportActionBar().getTitle());
        // The result line carries the number of listed apps, which is two.
        assertEquals("2 apps stopped", ((TextView) result.findViewById(R.id.result_text)).getText().toString());

        // Every tool is now in its protect period, so back only shows the exit toast.
        home.onBackPressed();
        assertEquals(home.getString(R.string.ma), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Installs a package with the given label and flags, and adds one daily usage record that ends
     * at lastUsed and starts one second earlier.
     */
    private void usedApp(String packageName, String label, int flags, long lastUsed) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(lastUsed - 1000).setLastTimeStamp(lastUsed)
                        .setLastTimeUsed(lastUsed).build());
    }
}
