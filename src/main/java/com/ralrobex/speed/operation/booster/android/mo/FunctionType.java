/*
 * The tools whose finish times BoostInfoManager records; CPU falls under that class's default
 * case.
 */
package com.ralrobex.speed.operation.booster.android.mo;

/**
 * The app's tools.
 */
public enum FunctionType {
    JUNK,
    PHONE_BOOST,
    BATTERY,
    CPU
}
