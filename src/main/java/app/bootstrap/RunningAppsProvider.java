/*
 * Builds lists of non-system apps other than this one from one of two sources: the processes from
 * ProcessManager, or usage stats from the last hour. Both sources pass package names through
 * addUserApp, which drops duplicates and system packages and resolves labels. Lists keep the order
 * in which the source reports packages.
 */
package app.bootstrap;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralrobex.speed.operation.booster.android.ma.ProcessManager;
import com.ralrobex.speed.operation.booster.android.ma.pr.AppProcess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the user's running apps: installed apps other than this one and the system's.
 */
public class RunningAppsProvider {
    /**
     * The class keeps no state between calls, so one shared instance serves every caller.
     */
    private static final RunningAppsProvider INSTANCE = new RunningAppsProvider();
    // From Android 8 the running processes of other apps are hidden, so apps used within this
    // period count as running.
    private static final long RECENT_PERIOD = 60 * 60 * 1000;

    public static RunningAppsProvider getInstance() {
        return INSTANCE;
    }

    public List<RunningAppInfo> getRunningApps() {
        Context context = AppContextHolder.getContext();
        List<RunningAppInfo> apps = new ArrayList<>();
        // Several processes can belong to one package; the set keeps each package once.
        Set<String> seen = new HashSet<>();
        for (AppProcess process : ProcessManager.getRunningProcesses(context)) {
            addUserApp(context, process.getPackageName(), seen, apps);
        }
        return apps;
    }

    /**
     * intervalType is a UsageStatsManager interval (0 = daily). Usage access must be granted,
     * otherwise the list is empty.
     */
    public List<RunningAppInfo> getRunningAppsFromUsage(Context context, int intervalType) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<RunningAppInfo> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Usage stats come in interval buckets, which can reach back further than the queried
        // hour.
        List<UsageStats> stats = manager.queryUsageStats(intervalType, now - RECENT_PERIOD, now);
        if (stats != null) {
            for (UsageStats stat : stats) {
                // For example, with a daily interval an app used three hours ago still comes back
                // in today's bucket, but its last use is before now minus 3,600,000 ms, so it is
                // skipped.
                if (stat.getLastTimeUsed() >= now - RECENT_PERIOD) {
                    addUserApp(context, stat.getPackageName(), seen, apps);
                }
            }
        }
        return apps;
    }

    private static void addUserApp(Context context, String packageName, Set<String> seen, List<RunningAppInfo> apps) {
        // The seen check runs before the package lookup, so a package that turns out to be a
        // system app or uninstalled is still looked up only once per list.
        if (packageName.equals(context.getPackageName()) || !seen.add(packageName)) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // Only packages without FLAG_SYSTEM are listed, each labelled by getApplicationLabel.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(new RunningAppInfo(packageName, pm.getApplicationLabel(info).toString()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Removed since it ran.
        }
    }
}
