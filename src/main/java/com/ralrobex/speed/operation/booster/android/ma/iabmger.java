/*
 * Singleton that holds at most one purchase. The VIP check is true only when that purchase's SKU
 * equals the monthly SKU. createHelper builds a new billing helper for each caller and starts its
 * setup with the given listener. Nothing here sets the purchase except setPurchase.
 */
package com.ralrobex.speed.operation.booster.android.ma;

import com.ralrobex.speed.operation.booster.android.iab.uil.iabHelper;
import com.ralrobex.speed.operation.booster.android.iab.uil.iabResult;
import com.ralrobex.speed.operation.booster.android.iab.uil.prch;

/**
 * Keeps the VIP subscription. The billing helper is a stand-in that never delivers a purchase,
 * so only tests set one (setPurchase).
 */
public class iabmger {
    private static final String MONTHLY_SKU = "com.brivetix.app.monthly_vip";
    private static final iabmger INSTANCE = new iabmger();
    private prch purchase;

    public static iabmger getInstance() {
        return INSTANCE;
    }

    /**
     * Each call makes a new helper, which the caller keeps.
     */
    public iabHelper createHelper(iabHelper.OnSetupFinishedListener listener) {
        iabHelper helper = new iabHelper();
        helper.startSetup(listener);
        return helper;
    }

    public boolean hasMonthlySubscription() {
        // False when no purchase is held.
        return purchase != null && MONTHLY_SKU.equals(purchase.getSku());
    }

    /**
     * The store stand-in ignores the payload, so it carries nothing.
     */
    public String getDeveloperPayload() {
        return "";
    }

    public boolean isPurchaseSuccessful(iabResult result, prch info) {
        // A successful result alone is not enough; a purchase must also be present.
        return result.isSuccess() && info != null;
    }

    public prch getPurchase() {
        return purchase;
    }

    /**
     * For tests only: nothing in the app sets a purchase.
     */
    public void setPurchase(prch purchase) {
        this.purchase = purchase;
    }
}
