package com.ralrobex.speed.operation.booster.android.ma;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import app.bootstrap.AdLoadListener;

public class admger {
    private static final admger INSTANCE = new admger();

    public static admger getInstance() {
        return INSTANCE;
    }

    public void loadAd(WeakReference<ViewGroup> container, String placementId, Object options, AdLoadListener listener) {
    }

    public void showAd(String placementId) {
    }

    public void report(String placementId) {
    }
}
