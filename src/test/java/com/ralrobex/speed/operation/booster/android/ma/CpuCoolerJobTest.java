/*
 * Runs the CPU cooler against fake thermal files in a temporary folder; setUp points the sensor
 * reader there and writes one zone at 48000. One test reaches the cooler through home's exit
 * dialog and lowers the zone during the run to see a 3 degree drop. Another shows that a run
 * ending with no drop sends the next run straight to its result. The last checks how the
 * temperature is picked from the zones, the battery or a default.
 */
package com.ralrobex.speed.operation.booster.android.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.AppTestSupport;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.cpc.CpCTManager;
import com.ralrobex.speed.operation.booster.android.cpc.CpJManager;
import com.ralrobex.speed.operation.booster.android.m.c.CCActivity;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.m.r.RActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.bootstrap.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        // The tracker is a singleton that outlives a test.
        CpCTManager.getInstance().stop();
        // The sensor reads zone folders under this directory, each holding a temp file.
        ThermalSensorManager.thermalDir = folder.getRoot();
        // Each test starts with zone0 reading 48000, which the result screen shows as 48°C.
        write("thermal_zone0", "48000");
    }

    @Test
    public void exitDialogGoCoolsAndResultShowsDropAndTemperature() throws IOException {
        // Frames run only as the test moves the clock, so the CPU can cool between two readings.
        ShadowChoreographer.setPaused(true);
        // A cooler opened and left at once is no cooling: the next one still cools in full.
        startCooler().finish();
        long now = System.currentTimeMillis();
        // Agreeing to the terms and marking junk, boost and battery as just done leaves the CPU
        // cooler as the tool the exit dialog offers.
        PrefUtil.putBoolean("is_agreed_terms", true);
        PrefUtil.putLong(BoostInfoManager.JUNK_TIME, now);
        PrefUtil.putLong(BoostInfoManager.BOOST_TIME, now);
        PrefUtil.putLong(BoostInfoManager.BATTERY_TIME, now);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the starts recorded during home's setup, so startNext sees only the one from the
        // dialog.
        shadowOf(home).clearNextStartedActivities();
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.mi).performClick();
        CCActivity cooler = AppTestSupport.startNext(home, CCActivity.class);

        View finish = cooler.findViewById(R.id.io);
        AppTestSupport.waitUntil(() -> finish.getVisibility() == View.VISIBLE);
        // The CPU cools once the stopped apps are gone.
        write("thermal_zone0", "45000");
        AppTestSupport.waitUntil(() -> shadowOf(cooler).peekNextStartedActivity() != null);
        // Going from 48000 to 45000 is a drop of 3°C, which both the finish view and the result
        // screen show.
        assertEquals("Cooled down by 3°C", finishText(cooler));
        RActivity result = AppTestSupport.startNext(cooler, RActivity.class);
        assertEquals(result.getString(R.string.hr), result.getSupportActionBar().getTitle());
        assertEquals("Cooled down by 3°C", text(result, R.id.result_text));
        // The detail line still reports 48°C, even though the zone now reads 45000.
        assertEquals("Current temperature: 48°C", text(result, R.id.result_detail));
    }

    @Test
    public void aRunWhoseDropEndedSendsTheNextRunStraightToAlreadyCooled() {
        CCActivity first = startCooler();
        // The temperature does not move, so the drop ends at 0.
        AppTestSupport.waitUntil(() -> "YES".equals(PrefUtil.getString("cpu_cool_clean_final", "NO")));
        assertEquals("CPU temperature is optimal", finishText(first));
        AppTestSupport.waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        // The first run sends resultType 4, while the second run below sends 8.
        assertEquals(4, shadowOf(first).getNextStartedActivity().getIntExtra("resultType", 0));

        CCActivity second = startCooler();
        AppTestSupport.waitUntil(() -> shadowOf(second).peekNextStartedActivity() != null);
        // With the mark stored, the second run hides R.id.im and goes straight to the result.
        assertEquals(View.GONE, second.findViewById(R.id.im).getVisibility());
        assertEquals("CPU temperature is optimal", finishText(second));
        RActivity result = AppTestSupport.startNext(second, RActivity.class);
        assertEquals(8, result.getIntent().getIntExtra("resultType", 0));
        assertEquals("CPU temperature is optimal", text(result, R.id.result_text));
    }

    @Test
    public void temperatureIsTheHottestZoneElseTheBatteryElseADefault() throws IOException {
        // zone0 gives 48 and zone1 gives 52, and the test expects 52, so the unreadable "n/a", the
        // 250000 reading and the cooling_device folder do not count.
        write("thermal_zone1", "52");
        write("thermal_zone2", "n/a");
        write("thermal_zone3", "250000");
        write("cooling_device0", "90");
        assertEquals(52, ThermalSensorManager.getCpuTemp());

        // A fresh empty folder has no zones, and with no battery data the default of 36 is
        // returned.
        ThermalSensorManager.thermalDir = folder.newFolder("unreadable");
        assertEquals(36, ThermalSensorManager.getCpuTemp());
        // The battery reports tenths of a degree, so 412 comes back as 41.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 412));
        assertEquals(41, ThermalSensorManager.getCpuTemp());

        // The cooling threshold lies above 39 and at or below 41.
        assertFalse(CpJManager.needsCooling(39));
        assertTrue(CpJManager.needsCooling(41));
    }

    private void write(String dir, String value) throws IOException {
        // Writes dir/temp under the folder root with a trailing newline, creating the folder if it
        // is missing.
        File zone = new File(folder.getRoot(), dir);
        zone.mkdirs();
        Files.write(new File(zone, "temp").toPath(), (value + "\n").getBytes());
    }

    private static CCActivity startCooler() {
        // Opens the cooler as home does, with source set to "Main".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCActivity.class).putExtra("source", "Main");
        return Robolectric.buildActivity(CCActivity.class, intent).setup().get();
    }

    private static String finishText(CCActivity cooler) {
        // The finish message is the first child of the finish view.
        return ((TextView) ((ViewGroup) cooler.findViewById(R.id.io)).getChildAt(0)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
