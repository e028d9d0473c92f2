/*
 * Mutable holder pairing a boolean with an int, both public and reassignable.
 */
package com.ralrobex.speed.operation.booster.android.model;

public class BooleanIntPair {

    public boolean flag;
    public int count;

    public BooleanIntPair(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }
}
