package com.ralrobex.speed.operation.booster.android.j;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.bootstrap.AppContextHolder;
import app.bootstrap.PrefUtil;

/**
 * Background service of the app: keeps the ongoing notification up to date and hosts the floating
 * ball.
 */
public class ltService extends Service {
    private static final String FIRST_LAUNCH_TIME = "first_launch_time";

    public static void sendAction(String action) {
        try {
            AppContextHolder.getContext().startService(
                    new Intent(AppContextHolder.getContext(), ltService.class).setAction(action));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The time of the app's first launch; stored the first time it is asked for.
     */
    public static long getFirstLaunchTime() {
        long time = PrefUtil.getLong(FIRST_LAUNCH_TIME, 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            PrefUtil.putLong(FIRST_LAUNCH_TIME, time);
        }
        return time;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
