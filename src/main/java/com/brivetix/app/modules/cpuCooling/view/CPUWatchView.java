/*
 * Draws a small dot that circles the view's center during the cooling step. start() runs a float
 * from 0 to 720 over three seconds and stores each value in angle before redrawing, so the dot
 * makes two full turns. When the animation ends, running is cleared so onDraw draws nothing, and
 * the listener given to setStateListener is told the state changed.
 */
package com.brivetix.app.modules.cpuCooling.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.speed.operation.booster.android.m.c.CCActivity;
import com.brivetix.app.view.FloatAnimation;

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
        FloatAnimation.start(0f, 720f, WATCH_DURATION, 0, new FloatAnimation.Listener() {
            @Override
            public void onValue(float value) {
                angle = value;
                invalidate();
            }

            @Override
            public void onEnd(boolean completed) {
                // The completed flag is ignored here: the dot is hidden and the listener called
                // however the animation ended.
                running = false;
                invalidate();
                if (listener != null) {
                    listener.onStateChanged();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (running) {
            // Subtracting 90 puts angle 0 at the top. For example, angle 90 gives 0 radians and
            // cos 1, so the dot sits right of center, and it moves clockwise because screen y
            // grows downward.
            double radians = Math.toRadians(angle - 90);
            // The orbit radius is a third of the shorter side, and the dot itself is an eighth of
            // that.
            float orbit = Math.min(getWidth(), getHeight()) / 3f;
            canvas.drawCircle(getWidth() / 2f + orbit * (float) Math.cos(radians),
                    getHeight() / 2f + orbit * (float) Math.sin(radians), orbit / 8, paint);
        }
    }
}
