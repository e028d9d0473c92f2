package com.ralrobex.speed.operation.booster.android.junk;

public class PathFilter {
    public static boolean shouldIgnore(String pathTemplate) {
        return false;
    }
}
