/*
 * Immutable pair of a package name and its label, built by RunningAppsProvider only for non-system
 * packages other than this app.
 */
package app.bootstrap;

/**
 * A running app of the user's.
 */
public class RunningAppInfo {
    private final String packageName;
    private final String label;

    public RunningAppInfo(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }
}
