/*
 * Singleton whose start and cancel calls only write a log line under its own tag.
 */
package com.ralrobex.speed.operation.booster.android.ma;

import app.bootstrap.DebugLogger;

/**
 * Stand-in for an outside service that the apps screen starts and the CPU screen cancels on back;
 * it is not part of this app, so both calls are only logged.
 */
public class shhlgmger {
    private static final shhlgmger INSTANCE = new shhlgmger();

    public static shhlgmger getInstance() {
        return INSTANCE;
    }

    public void start() {
        DebugLogger.log("shhlgmger", "start");
    }

    public void cancel() {
        DebugLogger.log("shhlgmger", "cancel");
    }
}
