/*
 * Wraps ValueAnimator setup. start builds a float animator with the given duration and delay,
 * forwards each animated value to the Listener, starts it and returns it so callers can cancel it.
 */
package com.brivetix.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * The app's one-shot animations: a float moves from one value to another, each value is handed
 * on, and the end says whether it ran to the end or was cancelled.
 */
public final class FloatAnimation {
    private FloatAnimation() {
    }

    public interface Listener {
        void onValue(float value);

        void onEnd(boolean completed);
    }

    public static ValueAnimator start(float from, float to, long duration, long delay, final Listener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onValue((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // This flag belongs to one animator. ValueAnimator calls onAnimationCancel before
            // onAnimationEnd, so after a cancel the end reports false.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on every end, whether completed or cancelled, so onEnd is always called
                // once the animator stops.
                listener.onEnd(!cancelled);
            }
        });
        animator.start();
        return animator;
    }
}
