package com.brivetix.app.modules.photomanager.imagezoo;

import android.content.Context;
import android.util.AttributeSet;


public class GestureImageView extends android.widget.ImageView {
    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
