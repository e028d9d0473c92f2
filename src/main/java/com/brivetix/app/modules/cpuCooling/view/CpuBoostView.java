/*
 * Draws a stroked ring that sweeps clockwise from the top as progress goes from 0 to 1 over two
 * seconds. startScan keeps the ValueAnimator so that stop() can cancel it. Only a run that reaches
 * its end hides the view and tells the listener, so the screen moves on only after a full sweep.
 */
package com.brivetix.app.modules.cpuCooling.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.speed.operation.booster.android.m.c.CCActivity;
import com.brivetix.app.view.FloatAnimation;

/**
 * CPU scan animation: a ring sweeps round once, then the view hides and tells its listener.
 */
public class CpuBoostView extends View {
    private static final long SCAN_DURATION = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CCActivity.StateListener listener;
    private ValueAnimator animator;
    private float progress;

    public CpuBoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 12 dp turned into pixels; for example, density 3 gives 36 px.
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
        paint.setColor(0xff4fc3f7);
    }

    public void setStateListener(CCActivity.StateListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        // Calling startScan again replaces the stored animator, so stop() cancels only the latest
        // one.
        animator = FloatAnimation.start(0f, 1f, SCAN_DURATION, 0, new FloatAnimation.Listener() {
            @Override
            public void onValue(float value) {
                progress = value;
                invalidate();
            }

            @Override
            public void onEnd(boolean completed) {
                // stop() cancels the scan, and a cancelled scan must not move the screen on.
                if (completed) {
                    setVisibility(GONE);
                    if (listener != null) {
                        listener.onStateChanged();
                    }
                }
            }
        });
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The sweep is 360 * progress degrees starting at -90, the top; progress 0.25 draws a
        // quarter arc ending at the right. The oval is a centered square with sides two thirds of
        // the shorter side.
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, 360 * progress, false, paint);
    }
}
