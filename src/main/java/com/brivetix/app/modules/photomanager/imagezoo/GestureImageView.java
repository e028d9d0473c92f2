/*
 * A plain ImageView subclass with only the inflation constructor, so it adds no behaviour of its
 * own.
 */
package com.brivetix.app.modules.photomanager.imagezoo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image of an LPActivity page; a tap reaches its click listener, which closes the viewer.
 */
public class GestureImageView extends android.widget.ImageView {
    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
