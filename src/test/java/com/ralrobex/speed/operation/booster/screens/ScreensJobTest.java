/*
 * Robolectric tests of screens opened from the home drawer: the running-apps list with its stop
 * flow, the language picker, the privacy page, the image viewer and the stats page. openFromDrawer
 * builds a fresh MainActivity, clicks one drawer row and turns the started intent into the screen
 * under test through AppTestSupport.startNext. Setup such as installed packages, usage stats,
 * stored prefs and image files is put in place before the screen opens, because each screen reads
 * it while loading. Lists that fill in the background are awaited with AppTestSupport.waitUntil.
 */
package com.ralrobex.speed.operation.booster.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.AppTestSupport;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.m.n.NMActivity;
import com.ralrobex.speed.operation.booster.android.m.n.PDActivity;
import com.ralrobex.speed.operation.booster.android.m.p.LPActivity;
import com.ralrobex.speed.operation.booster.android.m.s.LActivity;
import com.ralrobex.speed.operation.booster.android.m.s.PWActivity;
import com.ralrobex.speed.operation.booster.android.model.Wrappers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUsageStatsManager;

import app.bootstrap.FileSizeFormatter;
import app.bootstrap.PowerAppAdapter;
import app.bootstrap.PrefUtil;
import util.LanguageManager;

@RunWith(RobolectricTestRunner.class)
public class ScreensJobTest {

    static <T extends Activity> T openFromDrawer(int row, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(row).performClick();
        // Only the screen started by this one row is built; home itself is not kept.
        return AppTestSupport.startNext(home, screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void runningAppsListAndSummaryLoseAStoppedApp() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        for (String name : new String[]{"Maps", "Notes"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).installPackage(info);
            // Each app gets a daily usage entry last used a minute ago, which lets the screen
            // count it as running.
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                    UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                            .setPackageName(info.packageName).setFirstTimeStamp(now - 60000)
                            .setLastTimeStamp(now).setLastTimeUsed(now - 60000).build());
        }
        NMActivity screen = openFromDrawer(R.id.nav_apps, NMActivity.class);
        RecyclerView list = screen.findViewById(R.id.ij);
        // The list fills in the background, so the texts are read only after both rows exist.
        AppTestSupport.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("2 apps running", text(screen, R.id.ih));
        assertTrue(text(screen, R.id.ii).contains("Maps") && text(screen, R.id.ii).contains("Notes"));
        // Before any stop, ig shows the iq string.
        assertEquals(screen.getString(R.string.iq), text(screen, R.id.ig));

        View maps = list.getChildAt(0);
        // The row order is not fixed, so the Maps row is found by its label.
        if (!"Maps".equals(((TextView) maps.findViewById(R.id.power_app_row_label)).getText().toString())) {
            maps = list.getChildAt(1);
        }
        maps.findViewById(R.id.power_app_row_stop).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        // Stop opens a detail screen for a result, with request code 10001.
        assertEquals(10001, detail.requestCode);
        Activity stop = Robolectric.buildActivity(PowerAppAdapter.StopAppActivity.class, detail.intent).setup().get();
        ((ViewGroup) stop.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(stop.isFinishing());
        // The stop screen's result is handed back to the list, which drops the stopped app.
        shadowOf(screen).receiveResult(detail.intent, shadowOf(stop).getResultCode(), shadowOf(stop).getResultIntent());
        AppTestSupport.waitUntil(() -> list.getChildCount() == 1);
        // With one app the summary uses the singular form.
        assertEquals("1 app running", text(screen, R.id.ih));
        assertEquals("Notes", text(screen, R.id.ii));
        // The stopped-app message appears only once CodedMessage 2 arrives on the EventBus.
        EventBus.getDefault().post(new Wrappers.CodedMessage(2));
        assertEquals("Maps was stopped", text(screen, R.id.ig));
    }

    @Test
    @Config(qualifiers = "fr")
    public void chosenLanguageIsStoredAppliedAndRestartsHome() {
        Application app = RuntimeEnvironment.getApplication();
        LActivity screen = openFromDrawer(R.id.nav_language, LActivity.class);
        ListView list = screen.findViewById(R.id.gc);
        assertTrue(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());

        shadowOf(list).performItemClick(1);
        assertEquals("English", PrefUtil.getString("language", null));
        assertEquals(1, LanguageManager.getSelectedIndex());
        assertEquals("en", app.getResources().getConfiguration().locale.toString());
        assertTrue(((CheckedTextView) list.getAdapter().getView(1, null, list)).isChecked());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("language", false));
        // Home is restarted as a new task with the language extra so it is rebuilt in the new
        // locale.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        shadowOf(list).performItemClick(0);
        // Choosing the first entry again clears the stored language and returns to the device's
        // French locale.
        assertNull(PrefUtil.getString("language", null));
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void privacyPageLoadsInTheWebViewAndKeepsLinksInside() throws Exception {
        PWActivity page = openFromDrawer(R.id.nav_privacy, PWActivity.class);
        WebView web = page.findViewById(R.id.hx);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Privacy policy", ((Toolbar) page.findViewById(R.id.fi)).getTitle().toString());
        try (InputStream in = page.getAssets().open("privacy.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>Privacy policy</h2>"));
        }
        // The client returns true and loads the link in the same WebView, so a link never leaves
        // the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/terms"));
        assertEquals("https://example.org/terms", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void twoImageFilesShowAsPagesSampledToTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] uris = new String[2];
        for (int i = 0; i < 2; i++) {
            File file = new File(app.getCacheDir(), "photo" + i + ".png");
            // Each image is 2400 by 3000 pixels, far larger than the emulated screen.
            ImageIO.write(new BufferedImage(2400, 3000, BufferedImage.TYPE_INT_RGB), "png", file);
            uris[i] = Uri.fromFile(file).toString();
        }
        LPActivity viewer = Robolectric.buildActivity(LPActivity.class,
                new Intent(app, LPActivity.class).putExtra("image_uri", uris)).setup().get();
        Toolbar toolbar = viewer.findViewById(R.id.fi);
        assertEquals("1/2", toolbar.getTitle().toString());
        ViewPager pager = viewer.findViewById(R.id.hz);
        // Pages decode in the background, so both page images must have drawables before one is
        // measured.
        AppTestSupport.waitUntil(() -> pager.getChildCount() == 2
                && ((android.widget.ImageView) pager.getChildAt(0).findViewById(R.id.yc)).getDrawable() != null
                && ((android.widget.ImageView) pager.getChildAt(1).findViewById(R.id.yc)).getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) pager.getChildAt(0).findViewById(R.id.yc)).getDrawable()).getBitmap();
        // 600 is 2400 divided by 4, so the bitmap is sampled down by a factor of 4 rather than
        // decoded at full size.
        assertEquals(600, shown.getWidth());

        pager.setCurrentItem(1);
        assertEquals("2/2", toolbar.getTitle().toString());
        // Tapping a page image closes the viewer.
        pager.getChildAt(1).findViewById(R.id.yc).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void statsShowDaysAndStoredTotals() {
        // 36 hours, a day and a half, is expected to read as 2 days.
        AppTestSupport.firstStartedHoursAgo(36);
        // 300 << 20 is 300 MiB and 5 << 30 is 5 GiB in bytes; the expected texts use
        // FileSizeFormatter, so they follow its units.
        PrefUtil.putLong("Bar_BOOST_TOTAL", 300L << 20);
        PrefUtil.putLong("Bar_SAVED_TOTAL", 5L << 30);
        PrefUtil.putLong("Bar_PRIVATE_TOTAL", 7);
        PrefUtil.putLong("Bar_RISKY_TOTAL", 3);
        PDActivity stats = openFromDrawer(R.id.nav_stats, PDActivity.class);
        assertEquals("Your phone has been protected for 2 days", text(stats, R.id.jh));
        assertEquals("Memory boosted: " + FileSizeFormatter.format(300L << 20), text(stats, R.id.ji));
        assertEquals("Junk cleaned: " + FileSizeFormatter.format(5L << 30), text(stats, R.id.jj));
        assertEquals("Privacy traces cleaned: 7", text(stats, R.id.jk));
        assertEquals("Risks fixed: 3", text(stats, R.id.jl));
    }
}
