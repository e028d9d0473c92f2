/*
 * Immutable record of one notification row, built by NotificationDao.queryAll.
 */
package com.ralrobex.speed.operation.booster.android.data.model;

/**
 * One intercepted notification: the app that posted it, its small icon id, title and text.
 */
public class RunningApp {
    private final String packageName;
    /**
     * Holds the small_icon_id value stored with the notification.
     */
    private final int iconRes;
    private final String title;
    private final String content;

    public RunningApp(String packageName, int iconRes, String title, String content) {
        this.packageName = packageName;
        this.iconRes = iconRes;
        this.title = title;
        this.content = content;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
