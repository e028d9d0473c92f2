/*
 * Draws one stroked circle centred in the view, sized to the smaller side and redrawn at whatever
 * size the view has.
 */
package com.brivetix.app.modules.AppScoreUtile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The ring that ReviewDialog grows behind the rate button.
 */
public class AppScoreRoundView extends android.view.View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AppScoreRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x661565C0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStrokeWidth(radius / 8);
        // At 0.9 of the half side with a stroke of radius/8, the outer edge reaches 0.9625 of it,
        // so the ring is never clipped.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.9f, paint);
    }
}
