package com.ralrobex.speed.operation.booster.android.ma;

import android.content.Context;

import com.ralrobex.speed.operation.booster.android.data.model.RunningApp;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanManager {

    public static class Holder {
        private static final NotificationCleanManager INSTANCE = new NotificationCleanManager();

        public static NotificationCleanManager getInstance() {
            return INSTANCE;
        }
    }

    public List<RunningApp> getNotifications() {
        return new ArrayList<>();
    }

    public boolean isEnabled(Context context) {
        return false;
    }

    public void removePackages(Context context, List<String> packages) {
    }
}
