/*
 * For each posted notification, looks up the posting package in the app table. When the first
 * matching row's state is "on", it cancels the notification and stores its title, text, icon, time
 * and package through the notification DAO. It then refreshes the app's own notification so the
 * stored count can show. Packages with no row, or with another state, are left alone.
 */
package com.ralrobex.speed.operation.booster.android.j;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ralrobex.speed.operation.booster.android.data.model.AppInfo;

import java.util.List;

import app.bootstrap.DatabaseManager;
import app.bootstrap.NotificationHelper;

/**
 * The notification listener: takes the notifications of apps switched "on" out of the shade and
 * keeps them in noti_interceptor.
 */
public class NotificationInterceptService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Ongoing or no-clear notifications cannot be cancelled by a listener, so they stay.
        if (sbn == null || !sbn.isClearable()) {
            return;
        }
        // Only the first row returned is consulted. An empty list means the package was never
        // recorded, and its notification stays.
        List<AppInfo> apps = DatabaseManager.getInstance().getAppInfoDao().queryByPackage(sbn.getPackageName());
        if (apps.isEmpty() || !"on".equals(apps.get(0).getState())) {
            return;
        }
        cancelNotification(sbn.getKey());
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        DatabaseManager.getInstance().getNotificationDao().insert(
                textOf(extras.getCharSequence(Notification.EXTRA_TITLE)),
                textOf(extras.getCharSequence(Notification.EXTRA_TEXT)),
                notification.icon, notification.when, sbn.getPackageName());
        NotificationHelper.InstanceHolder.getInstance().refreshNotification(this);
    }

    private static String textOf(CharSequence text) {
        // Title and text extras may be absent. null is stored then, rather than a converted
        // string.
        return text != null ? text.toString() : null;
    }
}
