/*
 * A TextView whose startFloating makes it float between 0 and 6 dp up, reversing every 800 ms with
 * no end, until it is detached.
 */
package com.brivetix.app.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import app.bootstrap.DensityUtils;

/**
 * The CHECK/BOOST button under the fan circle. On the first visit it floats gently up and down.
 */
public class BoostSateView extends android.widget.TextView {
    private ObjectAnimator floating;

    public BoostSateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFloating() {
        // The animator is built once and reused, and the isStarted check makes repeated calls do
        // nothing while it is running.
        if (floating == null) {
            floating = ObjectAnimator.ofFloat(this, "translationY", 0, -DensityUtils.dimen(getContext(), 6));
            floating.setDuration(800);
            floating.setRepeatCount(ValueAnimator.INFINITE);
            floating.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (!floating.isStarted()) {
            floating.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (floating != null) {
            // Cancelling on detach ends the endless loop; a later startFloating starts it again.
            floating.cancel();
        }
        super.onDetachedFromWindow();
    }
}
