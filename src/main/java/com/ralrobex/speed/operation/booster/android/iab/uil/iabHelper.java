package com.ralrobex.speed.operation.booster.android.iab.uil;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public class iabHelper {

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new iabResult(0, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
        listener.onIabPurchaseFinished(new iabResult(1, "User canceled."), null);
    }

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
