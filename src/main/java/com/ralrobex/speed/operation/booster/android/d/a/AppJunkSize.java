/*
 * Immutable holder of one package name and its junk size, as built by AppJunkSizeDao.getAll.
 */
package com.ralrobex.speed.operation.booster.android.d.a;

/**
 * Junk size of one package (a row of tb_app_junk_size).
 */
public class AppJunkSize {
    private String packageName;
    private long size;

    public AppJunkSize(String packageName, long size) {
        this.packageName = packageName;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }
}
