package com.ralrobex.speed.operation.booster.android.data.model;

/**
 * An app whose notifications were intercepted.
 */
public class RunningApp {
    private final String packageName;
    private final int iconRes;

    public RunningApp(String packageName, int iconRes) {
        this.packageName = packageName;
        this.iconRes = iconRes;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIconRes() {
        return iconRes;
    }
}
