package com.brivetix.app.modules.AppScoreUtile;

import android.content.Context;
import android.util.AttributeSet;


public class AppScoreRoundView extends android.view.View {
    public AppScoreRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
