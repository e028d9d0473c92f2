/*
 * Lists the running processes of other apps through ActivityManager, and asks the system to stop a
 * package's background processes. A process that hosts several packages gives one entry per
 * package, all with that process's pid. For example, pkgList {a, b} with pid 1200 gives (a, 1200)
 * and (b, 1200).
 */
package com.ralrobex.speed.operation.booster.android.ma;

import android.app.ActivityManager;
import android.content.Context;

import com.ralrobex.speed.operation.booster.android.ma.pr.AppProcess;

import java.util.ArrayList;
import java.util.List;

import app.bootstrap.AppContextHolder;

/**
 * The running processes of other apps, and stopping a package's background processes.
 */
public class ProcessManager {
    /**
     * One entry for each package of each running process, with that process's pid. This app's
     * own package is left out.
     */
    public static List<AppProcess> getRunningProcesses(Context context) {
        List<AppProcess> result = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The system answers null rather than an empty list when nothing runs.
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos == null) {
            return result;
        }
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            // A process with no package list adds nothing.
            if (info.pkgList == null) {
                continue;
            }
            for (String packageName : info.pkgList) {
                // This comparison keeps the app from listing its own processes.
                if (!packageName.equals(context.getPackageName())) {
                    result.add(new AppProcess(packageName, info.pid));
                }
            }
        }
        return result;
    }

    /**
     * killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and does not stop a
     * package running in the foreground.
     */
    public static void stopProcess(String packageName) {
        ActivityManager am = (ActivityManager) AppContextHolder.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.killBackgroundProcesses(packageName);
        }
    }
}
