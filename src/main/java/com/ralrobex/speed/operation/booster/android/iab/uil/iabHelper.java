/*
 * Billing helper whose calls all answer at once on the calling thread. startSetup reports response
 * 0, launchPurchaseFlow reports response 3 with a null purchase, handleActivityResult claims no
 * result, and dispose does nothing. Listeners run before the method returns, so callers get their
 * callback during the call itself.
 */
package com.ralrobex.speed.operation.booster.android.iab.uil;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the in-app billing store: this build has no billing service. Setup succeeds, and
 * every purchase is answered unpaid (a failed result with no purchase), so the purchase screen
 * takes its failure path.
 */
public class iabHelper {
    /** The store's "billing unavailable" response. */
    static final int BILLING_UNAVAILABLE = 3;

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new iabResult(0, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
        // The purchase passed is always null, so a listener must check isSuccess, which is false
        // for 3, before touching it.
        listener.onIabPurchaseFinished(new iabResult(BILLING_UNAVAILABLE,
                "Billing is not available in this build."), null);
    }

    /**
     * No purchase flow is ever pending, so no activity result belongs to the helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(iabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(iabResult result, prch info);
    }
}
