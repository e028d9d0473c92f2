/*
 * Mutable holder pairing a String, possibly null, with an int count.
 */
package com.ralrobex.speed.operation.booster.android.model;

public class StringIntPair {

    public String name;
    public int count;

    public StringIntPair(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
