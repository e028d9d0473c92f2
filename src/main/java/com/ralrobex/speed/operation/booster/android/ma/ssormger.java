package com.ralrobex.speed.operation.booster.android.ma;

public class ssormger {
    public static int getCpuTemp() {
        return 40;
    }
}
