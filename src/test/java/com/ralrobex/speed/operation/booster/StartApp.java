/*
 * Walks the app from its launcher intent through up to three more screens, building each one from
 * the intent the previous screen recorded. It clicks the terms agree button on any screen that has
 * one. For each screen it prints the visible texts, plus those of a dialog that is showing. On x86
 * machines it also writes two PNGs: one of the decor view alone and one full screenshot that
 * includes dialogs.
 */
package com.ralrobex.speed.operation.booster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user would: the launcher intent, then each screen it opens. Prints what
 * every screen shows and, where this machine's Robolectric can draw (x86_64), saves a PNG of it.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Asks the package manager for the app's own launch intent, as a home screen would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(launch);
        // Allows three hops at most, so screens that keep starting one another cannot loop
        // forever; the loop also ends when nothing was started.
        for (int i = 0; i < 3; i++) {
            // getNextStartedActivity removes the intent it returns, so each start is followed only
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = open(next);
            View agree = activity.findViewById(R.id.terms_agree);
            // Clicking agree records a new start, which the next round of the loop picks up.
            if (agree != null) {
                agree.performClick();
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Three seconds of simulated time let delayed tasks posted during setup run before the
        // texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("screen: " + cls.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("  shows:" + texts);
        // The latest dialog may belong to an earlier screen, so its texts are printed only while
        // it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogTexts = new StringBuilder();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("  dialog:" + dialogTexts);
        }
        // Skips drawing for a finished screen, for a decor view not yet laid out (width 0), and on
        // other architectures.
        if (!activity.isFinishing() && decor.getWidth() > 0 && canDraw()) {
            // The folder comes from the screenshot.dir system property and defaults to
            // target/screenshots; mkdirs leaves an existing folder as it is.
            File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File(dir, cls.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect; the assert fails if
                // encoding returns false.
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            System.out.println("  screenshot: " + file.getAbsolutePath());
            File screen = new File(dir, cls.getSimpleName() + "_screen.png");
            try (FileOutputStream out = new FileOutputStream(screen)) {
                // UiAutomation captures the whole screen, so dialog windows appear in this image
                // but not in the decor bitmap.
                assertTrue(InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot()
                        .compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            System.out.println("  screenshot with its dialogs: " + screen.getAbsolutePath());
        }
        return activity;
    }

    private static boolean canDraw() {
        String arch = System.getProperty("os.arch");
        // The JVM reports x86_64 as amd64 on some systems, so both names are accepted.
        return "amd64".equals(arch) || "x86_64".equals(arch);
    }

    /**
     * Walks the tree depth-first and appends each visible TextView with non-empty text as "
     * [text]". An invisible or gone view is skipped together with its whole subtree: a visible
     * layout holding "A" and a gone "B" yields " [A]".
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
