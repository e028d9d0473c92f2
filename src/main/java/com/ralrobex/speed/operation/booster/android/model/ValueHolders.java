/*
 * Groups one nested class, Holder, which declares no fields or methods.
 */
package com.ralrobex.speed.operation.booster.android.model;

public class ValueHolders {

    public static class Holder {
    }
}
