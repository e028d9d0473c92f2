/*
 * Checks the home screen's check circle: once it is ready, a tap scans external storage and the
 * circle ends on the junk size found. The expected size comes from two planted files. 600000 bytes
 * of app cache count at 1.2 and a 300000-byte apk counts at 1, so 720000 + 300000 = 1020000 bytes
 * before formatting. The Choreographer is paused while the scan runs, so the circle's animation
 * cannot finish before the result arrives.
 */
package com.ralrobex.speed.operation.booster.junk;

import static com.ralrobex.speed.operation.booster.junk.JunkFiles.reported;
import static com.ralrobex.speed.operation.booster.junk.JunkFiles.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brivetix.app.view.FanCircleView;
import com.ralrobex.speed.operation.booster.AppTestSupport;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import app.bootstrap.FileSizeFormatter;
import app.bootstrap.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeCheckScanTest {

    @Test
    public void checkTapShowsTheJunkOnStorage() throws Exception {
        JunkFiles.install("com.example.music", "Music");
        write("Android/data/com.example.music/cache/covers.bin", 600000);
        write("Music/player.apk", 300000);
        PrefUtil.putBoolean("is_agreed_terms", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final FanCircleView circle = home.findViewById(R.id.i5);
        // State 1 with clicks allowed is the circle ready for a tap.
        AppTestSupport.waitUntil(() -> circle.getCurrentState() == 1 && circle.isCanClick());

        home.findViewById(R.id.i7).performClick();
        // splitSize gives the number and the unit apart, matching the two text views.
        String[] junk = FileSizeFormatter.splitSize(reported(600000, 1.2f) + reported(300000, 1f));
        // The scan runs in real time and the circle's 5 s spin on the paused clock. Frames move
        // the clock on by themselves, so they are paused until the result is in, as a scan
        // shorter than the spin would have it.
        ShadowChoreographer.setPaused(true);
        // Waits up to 1000 rounds of 10 ms, about ten seconds, draining the main looper each round
        // until the scan has posted a title.
        for (int i = 0; i < 1000 && BoostInfoManager.getResultTitle().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowChoreographer.setPaused(false);
        final TextView title = circle.findViewById(R.id.rd);
        // State 3 is the finished circle showing the result.
        AppTestSupport.waitUntil(() -> circle.getCurrentState() == 3);
        assertEquals(junk[0], title.getText().toString());
        assertEquals(junk[1], ((TextView) circle.findViewById(R.id.rf)).getText().toString());
        assertEquals(junk[0], BoostInfoManager.getResultTitle());
    }
}
