/*
 * Mutable holder of one app row: AppInfoDao fills it from the cursor and reads it when inserting.
 * state defaults to "off". blockedCount has accessors but is not among the columns AppInfoDao
 * stores.
 */
package com.ralrobex.speed.operation.booster.android.data.model;

/**
 * An installed app and whether its notifications are intercepted ("on") or not ("off").
 */
public class AppInfo {
    private String name;
    private long installTime;
    private String packageName;
    private String versionName;
    private long blockedCount;
    /**
     * New objects start as "off", as do objects given a null state.
     */
    private String state = "off";

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public long getInstallTime() { return installTime; }

    public void setInstallTime(long installTime) { this.installTime = installTime; }

    public String getPackageName() { return packageName; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getVersionName() { return versionName; }

    public void setVersionName(String versionName) { this.versionName = versionName; }

    public long getBlockedCount() { return blockedCount; }

    public void setBlockedCount(long blockedCount) { this.blockedCount = blockedCount; }

    /**
     * A row stored without a state counts as "off".
     */
    public String getState() { return state != null ? state : "off"; }

    public void setState(String state) { this.state = state; }

    @Override
    public String toString() {
        // Shows only the package and the state, for example AppInfo{com.x, on}.
        return "AppInfo{" + packageName + ", " + state + '}';
    }
}
