/*
 * Covers the whole view with one colour except a centred circle, which stays see-through to
 * whatever is drawn beneath. The colour is transparent, so nothing shows, until
 * setColorParentBackground sets it and asks for a redraw.
 */
package com.brivetix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Mask over the rotating ring: paints the parent's background colour everywhere except the
 * central circle, so only the ring's inner part shows. Transparent until a colour is set.
 */
public class OcclusionView extends android.view.View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mask = new Path();

    public OcclusionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.TRANSPARENT);
        // With EVEN_ODD, the circle added inside the rectangle becomes a hole: a point inside both
        // shapes is crossed twice and stays unfilled.
        mask.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setColorParentBackground(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt on every draw so the hole follows the current size. Without the
        // reset, the shapes would pile up from frame to frame.
        mask.reset();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.drawPath(mask, paint);
    }
}
