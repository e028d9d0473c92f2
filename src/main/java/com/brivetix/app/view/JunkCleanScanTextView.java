/*
 * Draws one line of text, centred in the view, into an offscreen layer, then erases a band of it
 * with a CLEAR paint so that only part of the text remains visible. The erased band starts at an
 * edge computed from the progress field and the view width. Text, colour and size come from the
 * JunkCleanTextView styleable and can be changed later through the setters, each of which triggers
 * a new measure and draw.
 */
package com.brivetix.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.speed.operation.booster.R;

public class JunkCleanScanTextView extends View {
    private String text;
    private float textWidth;
    private Rect textBounds;
    private Paint textPaint;
    private Paint clearPaint;
    private int textColor;
    /**
     * Fraction of the width used to place the erase edge. At 0 the edge sits past the right side,
     * so nothing inside the view is erased.
     */
    private float progress;

    private Rect clipRect;
    private ValueAnimator animator;

    private PorterDuffXfermode clearMode;

    public JunkCleanScanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkCleanScanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }


    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        textPaint = new Paint();
        clearPaint = new Paint();

        // attribute indices: 0 text, 1 text color, 2 text size
        TypedArray att = context.obtainStyledAttributes(attrs, R.styleable.JunkCleanTextView);
        // Without the text attribute the text is empty until setText.
        text = att.getString(0);
        if (text == null) {
            text = "";
        }
        textColor = att.getInt(1, Color.BLACK);
        // The default of 18 is in raw pixels, since getDimension returns pixels and does not scale
        // a default.
        float textSize = att.getDimension(2,18);
        att.recycle();



        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();
        this.clipRect = new Rect();

        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels only an animator that has been started, so the detached view keeps no animation
        // running.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Skipped for empty text, which leaves the previous bounds (all zero at first), so an
        // empty view's wrapped height is just its padding.
        if (!TextUtils.isEmpty(text)) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);

        }
        textWidth = textPaint.measureText(text, 0, text.length());


        if (widthMode != MeasureSpec.EXACTLY) {
            // Without an exact width the view wraps the text plus padding plus 5 extra pixels.
            // Example: text 100.4 px wide with 8 px padding on each side gives (int)121.4 = 121.
            widthSize = (int) (getPaddingLeft() + textWidth + getPaddingRight() + 5);
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = textBounds.height() + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The offscreen layer confines the CLEAR erase to the text drawn here; without it the
        // clear would cut through to what lies below.
        int saved = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // Centres the text horizontally. The baseline is half of the height plus the text height,
        // computed with integer division, which puts the text box near the vertical middle.
        // Example: a height of 60 and a bounds height of 20 give a baseline at 40.
        canvas.drawText(text, (getMeasuredWidth() - textWidth) / 2, (getMeasuredHeight() + textBounds.height()) / 2, textPaint);


        // clear the part of the text right of the progress edge
        clearPaint.setXfermode(clearMode);

        // The erase edge is x = left padding + width × (1 − progress). Example: with a width of
        // 200, no padding and a progress of 0.25, the band runs from x 150 rightward and clears
        // the last quarter.
        clipRect.set((int) (getPaddingLeft() + getWidth() - progress * getWidth()), getPaddingTop(), getRight(), getPaddingTop() + getHeight());
        canvas.drawRect(clipRect, clearPaint);
        clearPaint.setXfermode(null);

        // Composites the layer, with the cleared band now transparent, back onto the view's
        // canvas.
        canvas.restoreToCount(saved);

    }


    /**
     * Null or empty text is ignored, so this method can never reset the text to empty. A new text
     * changes the measured size, which is why requestLayout is called.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            requestLayout();
            invalidate();
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        if (textPaint != null) {
            textPaint.setColor(textColor);
            requestLayout();
            invalidate();
        }
    }

}
