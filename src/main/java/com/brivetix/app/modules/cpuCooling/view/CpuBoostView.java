package com.brivetix.app.modules.cpuCooling.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.speed.operation.booster.android.m.c.CCActivity;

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
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
        paint.setColor(0xff4fc3f7);
    }

    public void setStateListener(CCActivity.StateListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SCAN_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // stop() cancels the scan, and a cancelled scan must not move the screen on.
                if (!cancelled) {
                    setVisibility(GONE);
                    if (listener != null) {
                        listener.onStateChanged();
                    }
                }
            }
        });
        animator.start();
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
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, 360 * progress, false, paint);
    }
}
