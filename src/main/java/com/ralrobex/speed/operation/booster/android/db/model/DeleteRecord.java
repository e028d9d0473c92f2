/*
 * Mutable holder whose fields DeleteJunkPathDao.insert writes to pkg_name, pkg_junk_path and
 * create_time.
 */
package com.ralrobex.speed.operation.booster.android.db.model;

/**
 * A junk path that was deleted, with its package and time (a row of delete_junk_path).
 */
public class DeleteRecord {
    /**
     * Stored as create_time, the value deleteBefore compares against.
     */
    private long time;
    private String packageName;
    private String path;

    public long getTime() { return time; }

    public void setTime(long time) { this.time = time; }

    public String getPackageName() { return packageName; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }
}
