/*
 * Singleton for the notification cleaner. It checks whether the user has allowed this app's
 * listener service and reads the stored intercepted notifications. It also deletes the stored
 * notifications of removed packages and then refreshes the ongoing notification. The records are
 * kept in DatabaseManager's notification table.
 */
package com.ralrobex.speed.operation.booster.android.ma;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrobex.speed.operation.booster.android.data.model.RunningApp;
import com.ralrobex.speed.operation.booster.android.j.NotificationInterceptService;

import java.util.List;

import app.bootstrap.DatabaseManager;
import app.bootstrap.NotificationHelper;

/**
 * The notification cleaner: whether its listener may run, and the notifications it took away.
 */
public class NotificationCleanManager {

    /**
     * The holder class creates the instance the first time getInstance is called.
     */
    public static class Holder {
        private static final NotificationCleanManager INSTANCE = new NotificationCleanManager();

        public static NotificationCleanManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The intercepted notifications, newest first.
     */
    public List<RunningApp> getNotifications() {
        return DatabaseManager.getInstance().getNotificationDao().queryAll();
    }

    /**
     * True once the user has allowed this app's notification listener in the system settings.
     */
    public boolean isEnabled(Context context) {
        ComponentName component = new ComponentName(context, NotificationInterceptService.class);
        // The setting is a colon-separated list of flattened component names, so a contains test
        // on this app's flattened component finds it.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat) && flat.contains(component.flattenToString())) {
            return true;
        }
        // When the setting does not list the component, API 27 and up can ask NotificationManager
        // directly; older versions answer false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return nm != null && nm.isNotificationListenerAccessGranted(component);
        }
        return false;
    }

    /**
     * Drops the notifications of removed apps and updates the ongoing notification to match.
     */
    public void removePackages(Context context, List<String> packages) {
        // One delete per package. An empty list only refreshes the notification.
        for (String pkg : packages) {
            DatabaseManager.getInstance().getNotificationDao().deleteByPackage(pkg);
        }
        NotificationHelper.InstanceHolder.getInstance().refreshNotification(context);
    }
}
