/*
 * Keeps boost state in preferences and in one in-memory list. Each tool's finish time starts a
 * ten-minute protect window, checked by isRecent, and the home check result is two strings with a
 * time of its own. The last phone-boost scan is cached as a process list that lives only in
 * memory, so after a restart hasRecentScan is false even when the stored scan time is recent.
 * Every access to the list is synchronized on the list itself.
 */
package com.ralrobex.speed.operation.booster.android.ma;

import com.ralrobex.speed.operation.booster.android.junk.cache.MemoryJunk;
import com.ralrobex.speed.operation.booster.android.mo.FunctionType;

import java.util.ArrayList;
import java.util.List;

import app.bootstrap.PrefUtil;

/**
 * Boost state: when each tool last ran (a tool is "protected" for a while after a run), the home
 * check result and the last phone-boost scan.
 */
public class BoostInfoManager {
    /**
     * The same key as the junk clean time that JCActivity reads.
     */
    public static final String JUNK_TIME = "LAST_JUNK_CLEAN_TIME";
    public static final String BOOST_TIME = "phone_boost_time";
    public static final String BATTERY_TIME = "battery_saver_time";
    public static final String CPU_TIME = "cpu_cool_done_time";
    public static final String BOOST_SCAN_TIME = "phone_last_boost_scan_time";

    /**
     * 600000 ms, which is ten minutes.
     */
    public static final long PROTECT_PERIOD = 10 * 60 * 1000;
    /**
     * 120000 ms, which is two minutes.
     */
    private static final long RECENT_SCAN_PERIOD = 2 * 60 * 1000;

    private static final String CHECK_TITLE = "check_result_title";
    private static final String CHECK_SUBTITLE = "check_result_subtitle";
    private static final String CHECK_TIME = "check_result_time";
    private static final String BOOST_SIZE = "boost_size";

    private static final List<MemoryJunk> cachedProcesses = new ArrayList<>();

    /**
     * A stored 0 means the tool never ran, and a time later than now, as after the clock is set
     * back, also counts as not recent. With the ten-minute period, a time 9 minutes old is recent
     * and one 10 minutes old is not.
     */
    private static boolean isRecent(String key, long period) {
        long time = PrefUtil.getLong(key, 0L);
        long now = System.currentTimeMillis();
        return time > 0 && time <= now && now - time < period;
    }

    public static boolean isInJunkProtect() {
        return isRecent(JUNK_TIME, PROTECT_PERIOD);
    }

    public static boolean isInPhoneBoostProtect() {
        return isRecent(BOOST_TIME, PROTECT_PERIOD);
    }

    public static boolean isBatteryInProtect() {
        return isRecent(BATTERY_TIME, PROTECT_PERIOD);
    }

    public static boolean isCPUInProtect() {
        return isRecent(CPU_TIME, PROTECT_PERIOD);
    }

    /**
     * Uses the same window as the CPU protect check.
     */
    public static boolean isCooledRecently() {
        return isCPUInProtect();
    }

    public static boolean isBoostDone() {
        return isInPhoneBoostProtect();
    }

    /**
     * A home check result is shown while it is recent.
     */
    public static boolean isCheckDone() {
        return isRecent(CHECK_TIME, PROTECT_PERIOD);
    }

    /**
     * A recent boost makes the next boost screen skip the scan.
     */
    public static boolean isFastScanEnabled() {
        return isInPhoneBoostProtect();
    }

    /**
     * Records that a tool has just finished, which starts its protect period.
     */
    public static void recordFunctionDone(FunctionType type) {
        // Any type other than JUNK, PHONE_BOOST or BATTERY, which here means CPU, stores the CPU
        // time.
        String key;
        switch (type) {
            case JUNK:
                key = JUNK_TIME;
                break;
            case PHONE_BOOST:
                key = BOOST_TIME;
                break;
            case BATTERY:
                key = BATTERY_TIME;
                break;
            default:
                key = CPU_TIME;
                break;
        }
        PrefUtil.putLong(key, System.currentTimeMillis());
    }

    /**
     * Stores both texts and then the time, which opens the window in which isCheckDone is true.
     */
    public static void saveCheckResult(String value, String unit) {
        setPrimaryInfo(value);
        setSecondaryInfo(unit);
        PrefUtil.putLong(CHECK_TIME, System.currentTimeMillis());
    }

    public static void setPrimaryInfo(String value) {
        PrefUtil.putString(CHECK_TITLE, value);
    }

    public static void setSecondaryInfo(String unit) {
        PrefUtil.putString(CHECK_SUBTITLE, unit);
    }

    public static String getResultTitle() {
        // Empty string when no check result has been saved.
        return PrefUtil.getString(CHECK_TITLE, "");
    }

    public static String getResultSubtitle() {
        return PrefUtil.getString(CHECK_SUBTITLE, "");
    }

    public static void saveBoostSize(long size) {
        PrefUtil.putLong(BOOST_SIZE, size);
    }

    /**
     * A scan within the last two minutes whose process list is still cached.
     */
    public static boolean hasRecentScan() {
        // Both conditions must hold. An empty cached list is never a recent scan, whatever the
        // stored time says.
        synchronized (cachedProcesses) {
            return !cachedProcesses.isEmpty() && isRecent(BOOST_SCAN_TIME, RECENT_SCAN_PERIOD);
        }
    }

    public static List<MemoryJunk> getCachedProcesses() {
        synchronized (cachedProcesses) {
            // Returns a copy, so callers can iterate over it while setScanResult replaces the
            // cache.
            return new ArrayList<>(cachedProcesses);
        }
    }

    /**
     * Replaces the whole previous scan. It does not write BOOST_SCAN_TIME, so the stored time has
     * to be kept separately for hasRecentScan to be true.
     */
    public static void setScanResult(List<MemoryJunk> processes) {
        synchronized (cachedProcesses) {
            cachedProcesses.clear();
            cachedProcesses.addAll(processes);
        }
    }

    public static void clear() {
        synchronized (cachedProcesses) {
            cachedProcesses.clear();
        }
    }
}
