/*
 * Text view that, on leaving its window, cancels its fade and pulse animators if either exists and
 * is running or waiting to start, so neither keeps updating a view that is no longer shown.
 */
package com.brivetix.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ProportionTextView extends AppCompatTextView {
    private final String tag = getClass().getSimpleName();
    private ValueAnimator fadeAnimator;
    private ValueAnimator pulseAnimator;

    public ProportionTextView(Context context) {
        super(context);
        initView(context);
    }

    public ProportionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // isStarted also covers an animator still waiting out a start delay, when isRunning is
        // false, so one that has not yet begun is cancelled too.
        if (fadeAnimator != null && (fadeAnimator.isRunning() || fadeAnimator.isStarted())) {
            fadeAnimator.cancel();
        }

        if (pulseAnimator != null && (pulseAnimator.isRunning() || pulseAnimator.isStarted())) {
            pulseAnimator.cancel();
        }
    }
}
