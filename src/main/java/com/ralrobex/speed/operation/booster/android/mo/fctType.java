package com.ralrobex.speed.operation.booster.android.mo;

/**
 * The app's tools.
 */
public enum fctType {
    JUNK,
    PHONE_BOOST,
    BATTERY,
    CPU
}
