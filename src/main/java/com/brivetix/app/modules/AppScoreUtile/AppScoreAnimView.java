/*
 * Draws five stars in equal cells across the view and scores a tap by the cell under it.
 * startAnimation runs an endless ValueAnimator along a path from star 0 to star 4; each frame
 * stores the point in hintPoint and redraws, and onDraw lights the stars up to that point. A tap,
 * stopAnimation or detaching from the window cancels the animator and clears hintPoint.
 */
package com.brivetix.app.modules.AppScoreUtile;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralrobex.speed.operation.booster.android.mo.asu.AnimPath;
import com.ralrobex.speed.operation.booster.android.mo.asu.AnimPoint;
import com.ralrobex.speed.operation.booster.android.mo.asu.PathEvaluator;

/**
 * Five stars the user taps to rate (getScore 0-5, 0 before a tap). The hint animation moves a
 * light along the stars, lighting each one it passes, until a tap or stopAnimation ends it.
 */
public class AppScoreAnimView extends android.view.View {
    private static final int STARS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private OnYesClickListener listener;
    private ValueAnimator hint;
    /** The hint's place in star positions (x from 0 to STARS - 1); null when no hint runs. */
    private AnimPoint hintPoint;
    private int score;

    public AppScoreAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setYesClickBtnListener(OnYesClickListener listener) {
        this.listener = listener;
    }

    public boolean isAnimating() {
        return hint != null;
    }

    public void startAnimation() {
        // Guards against starting a second animator; isAnimating relies on hint being null only
        // when no hint runs.
        if (hint != null) {
            return;
        }
        AnimPath path = new AnimPath();
        path.moveTo(0, 0);
        path.lineTo(STARS - 1, 0);
        hint = ValueAnimator.ofObject(new PathEvaluator(), path.getPoints().toArray());
        hint.setDuration(1500);
        hint.setRepeatCount(ValueAnimator.INFINITE);
        hint.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                hintPoint = (AnimPoint) animation.getAnimatedValue();
                invalidate();
            }
        });
        hint.start();
    }

    public void stopAnimation() {
        if (hint != null) {
            hint.cancel();
            hint = null;
        }
        // Cleared even when no animator ran, so that onDraw falls back to showing the score.
        hintPoint = null;
        invalidate();
    }

    public int getScore() {
        return score;
    }

    /**
     * A tap scores the star under it and tells the listener whether that is the top score.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // The x position picks a cell. Width 500 and x 230 give 230*5/500 = 2.3, cut to 2,
            // plus 1, for a score of 3. An x at the right edge gives 6 and is clamped to 5; a
            // negative x is clamped to 1.
            score = Math.max(1, Math.min(STARS, (int) (event.getX() * STARS / getWidth()) + 1));
            stopAnimation();
            if (listener != null) {
                listener.onYesClick(score == STARS);
            }
        }
        // Every event is consumed, ACTION_DOWN included, which the view must claim in order to
        // receive the later ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STARS;
        float cy = getHeight() / 2f;
        // Taking 0.4 of the smaller of cell width and height keeps each star inside its cell with
        // a margin.
        float radius = Math.min(cell, getHeight()) * 0.4f;
        // During the hint, stars light up to the moving point: x = 1.6 gives 2.6, so stars 0 to 2
        // are lit.
        float lit = hintPoint != null ? hintPoint.x + 1 : score;
        for (int i = 0; i < STARS; i++) {
            paint.setColor(i < lit ? 0xFFFFB300 : 0xFFBDBDBD);
            drawStar(canvas, cell * (i + 0.5f), cy, radius);
        }
        if (hintPoint != null) {
            paint.setColor(0x991565C0);
            canvas.drawCircle(cell * (hintPoint.x + 0.5f), cy + radius, radius / 3, paint);
        }
    }

    private void drawStar(Canvas canvas, float cx, float cy, float radius) {
        star.reset();
        for (int k = 0; k < 10; k++) {
            // Ten points 36 degrees apart, starting straight up at -90 degrees, alternate between
            // the outer radius and 0.45 of it, which gives a five-pointed star.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? radius : radius * 0.45f;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        canvas.drawPath(star, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public interface OnYesClickListener {
        void onYesClick(boolean isYes);
    }
}
