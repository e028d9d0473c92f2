package com.brivetix.app.modules.main.view;

import android.content.Context;
import android.util.AttributeSet;
import com.ralrobex.speed.operation.booster.android.mo.fctType;

public class FlippableView extends android.widget.FrameLayout {
    public FlippableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(fctType type) {
    }
}
