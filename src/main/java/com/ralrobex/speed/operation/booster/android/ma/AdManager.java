/*
 * Singleton for ad placements that never shows an ad. A load reports failure to its listener at
 * once and logs it, while showing or reporting a placement only writes a log line. The container
 * and options passed to loadAd are not read.
 */
package com.ralrobex.speed.operation.booster.android.ma;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import app.bootstrap.AdLoadListener;
import app.bootstrap.DebugLogger;

/**
 * Stand-in for the ad service, which is not part of this app: every placement answers that no ad
 * is available, and showing or reporting a placement is only logged.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void loadAd(WeakReference<ViewGroup> container, String placementId, Object options, AdLoadListener listener) {
        DebugLogger.log(TAG, "load " + placementId + ": no ad available");
        // A null listener is accepted; the failure is then only logged.
        if (listener != null) {
            listener.onAdFailed("no ad available");
        }
    }

    public void showAd(String placementId) {
        DebugLogger.log(TAG, "show " + placementId + ": no ad available");
    }

    public void report(String placementId) {
        DebugLogger.log(TAG, "report " + placementId);
    }
}
