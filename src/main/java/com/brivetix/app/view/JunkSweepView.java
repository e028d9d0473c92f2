/*
 * Draws one centred circle whose look depends on the state passed to setSweepState, which stores
 * it and asks for a redraw. ForceEndSweep draws nothing and BestState fills the circle. Any other
 * value, including the initial null, strokes it as a ring.
 */
package com.brivetix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A round junk gauge: a ring while sweeping, nothing once the sweep is forced to end, a full
 * green disc in the best (clean) state.
 */
public class JunkSweepView extends android.view.View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SweepState state;

    public JunkSweepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSweepState(SweepState state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == SweepState.ForceEndSweep) {
            return;
        }
        // The circle is sized from the shorter side. For a 200 by 300 view the radius is 100, the
        // stroke 10 wide and the circle radius 90, so the outer edge of the stroke, at 95, stays
        // inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        boolean best = state == SweepState.BestState;
        paint.setStyle(best ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 10);
        paint.setColor(best ? 0xFF66BB6A : 0xFF4FC3F7);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.9f, paint);
    }

    public enum SweepState {
        ForceEndSweep,
        BestState
    }
}
