package com.brivetix.app.view.snow_temp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thermometer whose column falls from full to a quarter while cooling, then tells its listener.
 */
public class ThermometerAnimView extends View {
    private static final long FALL_DURATION = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;
    private ValueAnimator animator;
    private float level = 1f;

    public ThermometerAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffe57373);
    }

    public void setListner(Listener listener) {
        this.listener = listener;
    }

    public void startAnim() {
        animator = ValueAnimator.ofFloat(1f, 0.25f);
        animator.setDuration(FALL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                level = (float) animation.getAnimatedValue();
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
                // stopAnim() cancels without finishing.
                if (!cancelled && listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f;
        canvas.drawRoundRect(w, getHeight() * (1 - level), 2 * w, getHeight(), w / 2, w / 2, paint);
    }

    public interface Listener {
        void onFinish();
    }
}
