package com.ralrobex.speed.operation.booster.android.ma;

public class shhlgmger {
    private static final shhlgmger INSTANCE = new shhlgmger();

    public static shhlgmger getInstance() {
        return INSTANCE;
    }

    public void start() {
    }

    public void cancel() {
    }
}
