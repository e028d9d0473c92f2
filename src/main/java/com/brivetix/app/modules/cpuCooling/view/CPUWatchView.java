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
 * Cooling watch: a dot circles the view while the CPU cools, then the listener is told.
 */
public class CPUWatchView extends View {
    private static final long WATCH_DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CCActivity.StateListener listener;
    private float angle;
    private boolean running;

    public CPUWatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff81c784);
    }

    public void setStateListener(CCActivity.StateListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 720f);
        animator.setDuration(WATCH_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                invalidate();
                if (listener != null) {
                    listener.onStateChanged();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (running) {
            double radians = Math.toRadians(angle - 90);
            float orbit = Math.min(getWidth(), getHeight()) / 3f;
            canvas.drawCircle(getWidth() / 2f + orbit * (float) Math.cos(radians),
                    getHeight() / 2f + orbit * (float) Math.sin(radians), orbit / 8, paint);
        }
    }
}
