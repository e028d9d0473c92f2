/*
 * Spacer view that, whenever its size changes, sets its own height to the status bar height on API
 * levels above KitKat and to zero on KitKat and below.
 */
package com.brivetix.app.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.bootstrap.DensityUtils;

public class StatusBarView extends View {
    Context context;

    public StatusBarView(Context context) {
        this(context, null);
        this.context = context;
        init();
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        init();
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // KITKAT is API 19, so only API 20 and newer reserve the status bar height.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            params.height = DensityUtils.statusBarHeight(context);
        } else {
            params.height = 0;
        }
        // Setting the params requests a new layout; if that changes the height, onSizeChanged runs
        // once more, writes the same value, and the size then stays put.
        this.setLayoutParams(params);
    }

}
