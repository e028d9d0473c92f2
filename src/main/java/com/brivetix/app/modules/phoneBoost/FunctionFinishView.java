/*
 * A FrameLayout that draws a growing circle behind a TextView anchored at the bottom.
 * startAnimation runs progress from 0 to 1 over one second after the given delay, scaling the
 * circle's radius and the text's alpha together. It then tells AnimEndListener whether the run
 * completed. playEndAnimation fades the whole view out, and release clears the listener and
 * cancels both animations.
 */
package com.brivetix.app.modules.phoneBoost;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivetix.app.view.FloatAnimation;

/**
 * Finish screen of a tool: a circle grows in while the result text fades in; the end listener
 * hears whether the animation ran to its end.
 */
public class FunctionFinishView extends FrameLayout {
    private static final long SHOW_DURATION = 1000;
    private static final long END_DURATION = 500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView textView;
    private AnimEndListener listener;
    private ValueAnimator animator;
    private float progress;

    public FunctionFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout draws nothing of its own unless told to.
        setWillNotDraw(false);
        paint.setColor(0xffffd54f);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setAlpha(0f);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // The text sits 120 dp above the bottom; for example, density 3 gives 360 px.
        params.bottomMargin = (int) (context.getResources().getDisplayMetrics().density * 120);
        addView(textView, params);
    }

    /**
     * The size is in sp and replaces the 20 sp set in the constructor.
     */
    public void setShowSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setShowText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * delay is in milliseconds and becomes the animator's start delay; the field keeps only the
     * latest animator for release to cancel.
     */
    public void startAnimation(int delay) {
        animator = FloatAnimation.start(0f, 1f, SHOW_DURATION, delay, new FloatAnimation.Listener() {
            @Override
            public void onValue(float value) {
                progress = value;
                textView.setAlpha(progress);
                invalidate();
            }

            @Override
            public void onEnd(boolean completed) {
                if (listener != null) {
                    listener.onAnimEnd(completed);
                }
            }
        });
    }

    public void setAnimEndListener(AnimEndListener listener) {
        this.listener = listener;
    }

    /**
     * Fades the whole view out before the screen moves on.
     */
    public void playEndAnimation() {
        animate().alpha(0f).setDuration(END_DURATION);
    }

    /**
     * Stops the animations; the listener is dropped first, so it hears nothing more.
     */
    public void release() {
        // The order matters because cancel still ends the animator, and FloatAnimation would then
        // report onAnimEnd(false) to a listener that is still set.
        listener = null;
        if (animator != null) {
            animator.cancel();
        }
        animate().cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius reaches a quarter of the shorter side at progress 1; for example, a 1080x1920
        // view at progress 0.5 gives 135. The center is a third of the way down.
        float radius = Math.min(getWidth(), getHeight()) / 4f * progress;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 3f, radius, paint);
    }

    public interface AnimEndListener {
        void onAnimEnd(boolean end);
    }
}
