package com.brivetix.app.view;

import android.content.Context;
import android.util.AttributeSet;


public class OcclusionView extends android.view.View {
    public OcclusionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorParentBackground(int color) {
    }
}
