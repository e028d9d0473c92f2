package com.brivetix.app.modules.cpuCooling.view;

import android.content.Context;
import android.util.AttributeSet;
import com.ralrobex.speed.operation.booster.android.m.c.CCActivity;

public class CpuBoostView extends android.view.View {
    public CpuBoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CCActivity.StateListener listener;

    public void setStateListener(CCActivity.StateListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        if (listener != null) listener.onStateChanged();
    }

    public void stop() {
    }
}
