package com.ralrobex.speed.operation.booster.android.ma;

import android.app.Activity;

public class glsigmger {

    public static class Holder {
        private static final glsigmger INSTANCE = new glsigmger();

        public static glsigmger getInstance() {
            return INSTANCE;
        }
    }

    public void runWithCheck(Activity activity, int type, Callback callback) {
        callback.onReady();
    }

    public void runBoostWithCheck(Activity activity, Callback callback) {
        callback.onReady();
    }

    public boolean hasPermission(Activity activity) {
        return false;
    }

    public void release() {
    }

    public interface Callback {
        void onReady();
    }
}
