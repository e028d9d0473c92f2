package com.brivetix.app.view;

import android.content.Context;
import android.util.AttributeSet;


public class JunkSweepView extends android.view.View {
    public JunkSweepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSweepState(SweepState state) {
    }

    public enum SweepState {
        ForceEndSweep,
        BestState
    }
}
