/*
 * Reacts to package broadcasts. An install caches the new app's info through NotificationHelper. A
 * removal deletes the app's stored info row and its stored notifications, then refreshes the
 * ongoing notification. Any other action is ignored.
 */
package com.ralrobex.speed.operation.booster.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.speed.operation.booster.android.ma.NotificationCleanManager;

import java.util.Collections;

import app.bootstrap.DatabaseManager;
import app.bootstrap.NotificationHelper;

/**
 * Keeps the notification cleaner's app list in step with installs and removals.
 */
public class PIReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An update sends REMOVED and ADDED with EXTRA_REPLACING; the app stays, and so does its row.
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // The data is a package: URI, so its scheme-specific part is the package name.
        String pkg = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            NotificationHelper.InstanceHolder.getInstance().cacheAppInfo(context, pkg);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            DatabaseManager.getInstance().getAppInfoDao().deleteByPackage(pkg);
            NotificationCleanManager.Holder.getInstance().removePackages(context, Collections.singletonList(pkg));
        }
    }
}
