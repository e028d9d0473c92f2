/*
 * Every public method formats one log line through write: a kind word, then the event name and its
 * values, separated by spaces. Many methods share a kind and produce identical lines, so the log
 * shows only the kind and the values, not which method was called. Nothing is stored, counted or
 * sent; each call is one synchronous Log.i.
 */
package app.bootstrap;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this app: every event the screens
 * report is written to the log under the tag "Analytics" and goes nowhere else.
 */
public class Analytics {
    /**
     * Filter logcat by this tag to see every reported event together.
     */
    private static final String TAG = "Analytics";

    /**
     * Values are appended in order, one space before each; a null appears as the text "null", so
     * logEvent("open", "x", null) logs "event open x null".
     */
    private static void write(String kind, Object... values) {
        StringBuilder line = new StringBuilder(kind);
        for (Object value : values) {
            line.append(' ').append(value);
        }
        Log.i(TAG, line.toString());
    }

    public static void logEvent(String event) { write("event", event); }

    public static void logEvent(String event, String value) { write("event", event, value); }

    public static void logEvent(String event, String label, Long value) { write("event", event, label, value); }

    public static void logEvent(String event, String a, String b, Long value) { write("event", event, a, b, value); }

    public static void logPage(String page) { write("page", page); }

    /**
     * Produces the same line as logEvent(event, value): "event" followed by both strings.
     */
    public static void logEventValue(String event, String value) { write("event", event, value); }

    /**
     * "track" lines carry an event, a label and a count that may be null, e.g. track("scan",
     * "home", 3L) logs "track scan home 3".
     */
    public static void track(String event, String label, Long value) { write("track", event, label, value); }

    public static void trackUser(String event, String a, String b, Long value) { write("user", event, a, b, value); }

    public static void trackScreen(String screen) { write("screen", screen); }

    public static void trackEventWithValue(String event, String value) { write("event", event, value); }

    public static void trackEvent(String event) { write("event", event); }

    public static void logScreen(String screen) { write("screen", screen); }

    public static void logNoticeClick(String event) { write("notice", event); }

    public static void logRealActive(String event, String a, String b, Long value) { write("active", event, a, b, value); }

    public static void logEnter(String event, String label, Long value) { write("enter", event, label, value); }

    public static void logClose(String event) { write("close", event); }

    public static void logSpecialEvent(String event) { write("special", event); }

    public static void logHomeEvent(String event) { write("home", event); }

    /**
     * Writes the same "home" line as logHomeEvent.
     */
    public static void logHomeAction(String event) { write("home", event); }

    public static void logSideMenuEvent(String event, String value) { write("side_menu", event, value); }

    public static void logScanEvent(String event, String value) { write("scan", event, value); }

    public static void logFloatWindowEvent(String event, String value) { write("float_window", event, value); }

    public static void logActiveEvent(String event, String a, String b, Long value) { write("active", event, a, b, value); }

    public static void logBoostToolEvent(String event) { write("boost_tool", event); }

    public static void logNoticePermissionEvent(String event) { write("notice_permission", event); }

    public static void logNoticePermissionState(String event, String value) { write("notice_permission", event, value); }

    /**
     * The seconds arrive already as text and are logged unchanged.
     */
    public static void logStayTime(String event, String seconds) { write("stay_time", event, seconds); }

    public static void logGuideEvent(String event) { write("guide", event); }

    public static void logNotificationEvent(String event) { write("notification", event); }

    public static void logToolEvent(String event) { write("tool", event); }

    /**
     * Logged as a "user_property" line that holds only the key and the value.
     */
    public static void record(Context context, String key, String value) { write("user_property", key, value); }
}
