/*
 * Frame layout that slides two pairs of wave images sideways in an endless loop: the left pair
 * moves left and the right pair moves right, each image one wave width from its partner so one
 * enters as the other leaves. onMeasure sets waveWidth, the first window focus builds two 8 second
 * linear animators over 0 to waveWidth, and each repeat flips which image of a pair leads. Focus
 * changes pause and resume the animators, and a detach cancels them and clears animating so the
 * next focus builds fresh ones.
 */
package com.brivetix.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrobex.speed.operation.booster.R;

public class WaveTranslateView extends FrameLayout {
    private ImageView leftWaveMain = null;
    private ImageView leftWaveShadow = null;
    private ImageView rightWaveMain = null;
    private ImageView rightWaveShadow = null;

    private int waveWidth = 0;
    /**
     * True between startAnimations and the next detach; it decides whether a focus gain builds new
     * animators or resumes the old ones.
     */
    private boolean animating = false;
    private ValueAnimator leftAnimator = null;
    private ValueAnimator rightAnimator = null;

    /**
     * True while the main image leads and the shadow follows; flipped on each repeat.
     */
    private boolean leftMoving = true;
    private boolean rightMoving = true;
    private String tag = "WaveTranslateView";

    public WaveTranslateView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public WaveTranslateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaveTranslateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public WaveTranslateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ir, this);
        findViews();
    }

    private void findViews() {
        leftWaveMain = findViewById(R.id.abx);
        leftWaveShadow = findViewById(R.id.aby);
        rightWaveMain = findViewById(R.id.abz);
        rightWaveShadow = findViewById(R.id.ac0);
    }

    /**
     * The first focus gain, and the first after a detach, starts the animators, which happens
     * after measuring has set waveWidth. Later focus gains resume them, and focus loss pauses them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (animating) {
                resumeAnimations();
            } else {
                startAnimations();
            }
        } else if (animating) {
            pauseAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animators repeat forever and would keep running after detach unless cancelled. The
        // next focus gain then builds new ones.
        cancelAnimations();
        animating = false;
    }

    private ValueAnimator getLeftWaveAnimator() {
        // The range is fixed from waveWidth when the animator is built, while the listener below
        // reads the field live; if waveWidth is 0 the range is 0 to 0 and every frame takes the
        // end-value branch.
        ValueAnimator animator = ValueAnimator.ofFloat(0, waveWidth);
        animator.setDuration(8000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                Log.e(tag, "onAnimationRepeat");
                // Each restart swaps which image leads, so the image that just slid out to
                // -waveWidth comes back in from +waveWidth.
                leftMoving = !leftMoving;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float main = 0;
                float shadow = 0;
                float value = (float) animation.getAnimatedValue();
                Log.e(tag, "value = " + animation.getAnimatedValue());
                if (leftMoving) {
                    // A frame at the end value flips the direction here and puts both images at
                    // offset 0.
                    if (value >= waveWidth) {
                        leftMoving = false;
                        shadow = 0;
                    } else {
                        // Leading phase with waveWidth 720 and value 180: main goes to -180 and
                        // the shadow to 540, keeping them exactly 720 apart.
                        main = -value;
                        shadow = waveWidth - value;
                    }
                } else {
                    if (value >= waveWidth) {
                        leftMoving = true;
                        shadow = 0;
                    } else {
                        // Swapped phase: the shadow now leaves to the left and main follows in
                        // from the right.
                        shadow = -value;
                        main = waveWidth - value;
                    }
                }
                leftWaveMain.setTranslationX(main);
                leftWaveShadow.setTranslationX(shadow);
            }
        });
        // Before the first frame the left shadow sits one wave width right of main, ready to
        // follow it in.
        leftWaveShadow.setTranslationX(waveWidth);
        return animator;
    }

    private ValueAnimator getRightWaveAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, waveWidth);
        animator.setDuration(8000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                rightMoving = !rightMoving;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float main = 0;
                float shadow = 0;
                float value = (float) animation.getAnimatedValue();
                if (rightMoving) {
                    if (value >= waveWidth) {
                        rightMoving = false;
                        shadow = 0;
                    } else {
                        // Mirror of the left pair: with waveWidth 720 and value 180, main moves to
                        // 180 and the shadow to -540, so the pair slides right.
                        shadow = -(waveWidth - value);
                        main = value;
                    }
                } else {
                    if (value >= waveWidth) {
                        rightMoving = true;
                        shadow = 0;
                    } else {
                        main = -(waveWidth - value);
                        shadow = value;
                    }
                }
                rightWaveMain.setTranslationX(main);
                rightWaveShadow.setTranslationX(shadow);
            }
        });
        // The right shadow starts one wave width left of main.
        rightWaveShadow.setTranslationX(-waveWidth);
        return animator;
    }

    private void startAnimations() {
        // New animators replace any old references, so this runs only while animating is false.
        leftAnimator = getLeftWaveAnimator();
        rightAnimator = getRightWaveAnimator();
        leftAnimator.start();
        rightAnimator.start();
        animating = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Takes the first child with a non-zero measured width; if none has one, waveWidth
            // ends as the last child's width, 0, and with no children it keeps its old value.
            waveWidth = childView.getMeasuredWidth();
            Log.e(tag, "width = " + childView.getMeasuredWidth());
            if (waveWidth > 0) {
                break;
            }
        }
    }

    private void pauseAnimations() {
        pauseAnimator(leftAnimator);
        pauseAnimator(rightAnimator);
    }

    private void resumeAnimations() {
        resumeAnimator(leftAnimator);
        resumeAnimator(rightAnimator);
    }

    private void pauseAnimator(ValueAnimator animator) {
        if (animator == null) {
            return;
        }
        // The paused checks mean a second pause, or a resume of an animator that is not paused,
        // does nothing.
        if (!animator.isPaused())
            animator.pause();
    }

    private void resumeAnimator(ValueAnimator animator) {
        if (animator == null) {
            return;
        }
        if (animator.isPaused())
            animator.resume();
    }

    private void cancelAnimations() {
        cancelAnimator(leftAnimator);
        cancelAnimator(rightAnimator);
    }

    private void cancelAnimator(ValueAnimator animator) {
        if (animator == null) {
            return;
        }

        // Only a running animator is cancelled; a null or stopped one is left as it is.
        if (animator.isRunning()) {
            animator.cancel();
            animator.setTarget(null);
        }
    }
}
