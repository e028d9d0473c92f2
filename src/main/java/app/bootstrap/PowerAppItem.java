/*
 * Immutable row data: label, icon and package name, which PowerAppModel builds and PowerAppAdapter
 * binds and uses to stop the app.
 */
package app.bootstrap;

import android.graphics.drawable.Drawable;

/**
 * One running app on the apps screen.
 */
public class PowerAppItem {
    private final String label;
    private final Drawable icon;
    private final String packageName;

    public PowerAppItem(String label, Drawable icon, String packageName) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
