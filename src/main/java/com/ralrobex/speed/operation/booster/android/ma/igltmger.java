package com.ralrobex.speed.operation.booster.android.ma;

import java.util.HashSet;
import java.util.Set;

public class igltmger {
    public static Set<String> getIgnoredPackages() {
        return new HashSet<>();
    }

    public static Set<String> getProtectedPackages() {
        return new HashSet<>();
    }
}
