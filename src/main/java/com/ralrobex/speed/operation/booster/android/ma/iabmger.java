package com.ralrobex.speed.operation.booster.android.ma;

import com.ralrobex.speed.operation.booster.android.iab.uil.iabHelper;
import com.ralrobex.speed.operation.booster.android.iab.uil.iabResult;
import com.ralrobex.speed.operation.booster.android.iab.uil.prch;

public class iabmger {
    private static final iabmger INSTANCE = new iabmger();
    private prch purchase;

    public static iabmger getInstance() {
        return INSTANCE;
    }

    public iabHelper createHelper(iabHelper.OnSetupFinishedListener listener) {
        iabHelper helper = new iabHelper();
        helper.startSetup(listener);
        return helper;
    }

    public boolean hasMonthlySubscription() {
        return false;
    }

    public String getDeveloperPayload() {
        return "";
    }

    public boolean isPurchaseSuccessful(iabResult result, prch info) {
        return result.isSuccess() && info != null;
    }

    public prch getPurchase() {
        return purchase;
    }
}
