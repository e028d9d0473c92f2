package com.ralrobex.speed.operation.booster.android.ma;

import android.content.Context;

import com.ralrobex.speed.operation.booster.android.ma.pr.adProcess;

import java.util.ArrayList;
import java.util.List;

public class apmger {
    public static List<adProcess> getRunningProcesses(Context context) {
        return new ArrayList<>();
    }

    public static void stopProcess(String packageName) {
    }
}
