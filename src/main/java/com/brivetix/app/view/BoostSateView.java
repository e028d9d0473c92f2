package com.brivetix.app.view;

import android.content.Context;
import android.util.AttributeSet;


public class BoostSateView extends android.widget.TextView {
    public BoostSateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFloating() {
    }
}
