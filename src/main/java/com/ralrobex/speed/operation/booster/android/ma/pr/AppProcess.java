/*
 * Immutable pair of a package name and the pid of the process it runs in, one per package as
 * ProcessManager lists them.
 */
package com.ralrobex.speed.operation.booster.android.ma.pr;

/**
 * A running process of another app.
 */
public class AppProcess {
    private final String packageName;
    private final int pid;

    public AppProcess(String packageName, int pid) {
        this.packageName = packageName;
        this.pid = pid;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }
}
