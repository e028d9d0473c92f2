/*
 * Immutable holder of a purchased SKU and its purchase time, set once in the constructor and read
 * through getters.
 */
package com.ralrobex.speed.operation.booster.android.iab.uil;

/**
 * A purchase: the subscription's SKU and when it was bought.
 */
public class prch {
    private final String sku;
    private final long purchaseTime;

    public prch(String sku, long purchaseTime) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
