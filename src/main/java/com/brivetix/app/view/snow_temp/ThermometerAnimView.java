/*
 * Draws a rounded column in the middle third of the view, its height set by level as a fraction of
 * the view's height. startAnim runs FloatAnimation from 1 to 0.25 over FALL_DURATION milliseconds;
 * each value is stored in level and redrawn, and a completed run calls onFinish. stopAnim cancels
 * the run.
 */
package com.brivetix.app.view.snow_temp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivetix.app.view.FloatAnimation;

/**
 * Thermometer whose column falls from full to a quarter while cooling, then tells its listener.
 */
public class ThermometerAnimView extends View {
    private static final long FALL_DURATION = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;
    private ValueAnimator animator;
    /**
     * level starts at 1, so the column fills the whole height before startAnim.
     */
    private float level = 1f;

    public ThermometerAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffe57373);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startAnim() {
        animator = FloatAnimation.start(1f, 0.25f, FALL_DURATION, 0, new FloatAnimation.Listener() {
            @Override
            public void onValue(float value) {
                level = value;
                invalidate();
            }

            @Override
            public void onEnd(boolean completed) {
                // stopAnim() cancels without finishing.
                if (completed && listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public void stopAnim() {
        // Before startAnim there is no animator to cancel.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f;
        // The top edge sits at height times (1 - level). At level 0.25 in a 400 px tall view it is
        // at 300, leaving a quarter filled. A corner radius of half the column width rounds both
        // ends.
        canvas.drawRoundRect(w, getHeight() * (1 - level), 2 * w, getHeight(), w / 2, w / 2, paint);
    }

    public interface Listener {
        void onFinish();
    }
}
