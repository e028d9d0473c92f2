/*
 * Gives the boost two package sets. One is a fixed set of core system packages. The other is built
 * on each call from the current default launcher and the default input method.
 */
package com.ralrobex.speed.operation.booster.android.ma;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.bootstrap.AppContextHolder;

/**
 * Packages a boost leaves alone: the core system is never offered, and the default launcher and
 * input method keep running because the phone is unusable without them.
 */
public class IgnoreListManager {
    /**
     * The same set object is returned to every caller.
     */
    private static final Set<String> IGNORED = new HashSet<>(Arrays.asList(
            "android", "system", "com.android.systemui", "com.android.phone", "com.android.settings"));

    public static Set<String> getIgnoredPackages() {
        return IGNORED;
    }

    /**
     * Worked out afresh on each call, so a changed launcher or keyboard is picked up. Either one
     * is left out when the system reports none.
     */
    public static Set<String> getProtectedPackages() {
        Context context = AppContextHolder.getContext();
        Set<String> result = new HashSet<>();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (launcher != null && launcher.activityInfo != null) {
            result.add(launcher.activityInfo.packageName);
        }
        // Stored as "package/.Service".
        String inputMethod = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // A null or malformed setting gives no component and adds nothing.
        ComponentName component = inputMethod == null ? null : ComponentName.unflattenFromString(inputMethod);
        if (component != null) {
            result.add(component.getPackageName());
        }
        return result;
    }
}
