package com.ralrobex.speed.operation.booster.android.cpc;

public class CpJManager {
    public static boolean needsCooling(int cpuTemp) {
        return cpuTemp >= 40;
    }
}
