/*
 * Robolectric helpers that run the main looper on simulated time and poll for work done on
 * background threads. They also move the stored first launch time back, and turn an activity's
 * recorded start request into a running activity.
 */
package com.ralrobex.speed.operation.booster;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import app.bootstrap.PrefUtil;

/**
 * Helpers shared by the tests: moving the main looper on, waiting for background work, and
 * following the screens an activity starts.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task posted within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, while background threads do their work.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Runs at most 500 rounds of 100 ms simulated time, so a condition that is never reached
        // fails after 50 simulated seconds instead of hanging.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The looper clock does not drive background threads, so a real sleep gives them
                // time to make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again rather than dropping it, and the loop carries on.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached");
    }

    /**
     * Moves the first launch time that the app's start stored that many hours back.
     */
    public static void firstStartedHoursAgo(long hours) {
        long first = PrefUtil.getLong("first_launch_time", 0L);
        assertNotEquals("the start stored no first launch time", 0L, first);
        // Converts hours to milliseconds: 2 hours moves the stored time back by 7,200,000 ms.
        PrefUtil.putLong("first_launch_time", first - hours * 3600 * 1000L);
    }

    /**
     * Starts, as the system would, the activity that the given one asked to start.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        // Compares by class name, so a wrong screen fails with both names in the message.
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + " instead of " + expected.getName());
        }
        // Building from the recorded intent carries its extras into the new activity, and setup
        // runs it through create, start and resume.
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
