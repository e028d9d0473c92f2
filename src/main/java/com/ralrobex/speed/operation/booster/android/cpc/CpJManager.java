/*
 * Compares a CPU temperature with a fixed threshold: 40 or more needs cooling, 39 does not.
 */
package com.ralrobex.speed.operation.booster.android.cpc;

/**
 * Decides whether the CPU is hot enough to need cooling.
 */
public class CpJManager {
    // A CPU at rest stays below this; at or above it, apps are loading it.
    private static final int HOT_TEMP = 40;

    public static boolean needsCooling(int cpuTemp) {
        return cpuTemp >= HOT_TEMP;
    }
}
