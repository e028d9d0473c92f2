/*
 * Frame layout that inflates a layout holding an occlusion view and three images, sizes that
 * layout's children to three fifths of the screen width, and in mode 0 draws a white stroked arc
 * of sweepAngle degrees around its own center over the primary color, turned by rotation degrees.
 * A handler starts the loading animator set on message 0 while phase is 0. The duration setters
 * only store values in their fields.
 */
package com.brivetix.app.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrobex.speed.operation.booster.R;

import app.bootstrap.DensityUtils;

public class RotateView extends FrameLayout {
    OcclusionView occlusionView;
    Paint paint;
    float centerX;
    float centerY;
    float radius;
    boolean finished = false;
    float maxSweep = 190;
    float sweepAngle = 0;
    float rotation = 0;
    /**
     * Starts at 1, so a message 0 reaching the handler is ignored until phase becomes 0.
     */
    int phase = 1;

    private int mode = 0;

    private AnimatorSet scanAnimator = null;
    private AnimatorSet loadingAnimator = null;
    private int screenSize = 0;
    private RectF arcBounds = new RectF();

    private long scanDuration = 1000;
    private long loadingDuration = 6000;
    private long outDuration = 600;
    private long scanLoadingDuration = 1000;

    ImageView ringImage;
    ImageView iconImage;
    ImageView glowImage;
    View container;
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 0 is handled, and it also needs the loading set to exist, so a
            // null set is never started.
            if (msg.what == 0) {
                if (phase == 0 && loadingAnimator != null) {
                    loadingAnimator.start();
                }
            }
        }
    };

    public RotateView(Context context) {
        this(context, null);
    }

    public RotateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root adds the layout as child 0, which onMeasure casts to
        // FrameLayout, so the layout's root has to be a FrameLayout.
        container = FrameLayout.inflate(context, R.layout.ei, this);
        occlusionView = container.findViewById(R.id.x3);

        ringImage = container.findViewById(R.id.x2);
        iconImage = container.findViewById(R.id.x1);
        glowImage = container.findViewById(R.id.x4);

        // A ViewGroup skips onDraw unless told it draws.
        setWillNotDraw(false);
        initPaint();
        // Radius and screen width are read once here; onDraw rebuilds the arc bounds from radius
        // and the current center on every draw.
        radius = DensityUtils.dimen(getContext(), 110);
        screenSize = DensityUtils.screenWidth(context);

    }

    private void setParentBackground(int color) {
        occlusionView.setColorParentBackground(color);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(DensityUtils.dimen(getContext(), 3));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Multiplying before dividing keeps the fraction: a 1080 px wide screen gives 1080 * 3 / 5
        // = 648 for both specs, with the parent's modes kept, so the children get a square size
        // limit.
        int w = MeasureSpec.makeMeasureSpec(screenSize * 3 / 5, MeasureSpec.getMode(widthMeasureSpec));
        int h = MeasureSpec.makeMeasureSpec(screenSize * 3 / 5, MeasureSpec.getMode(heightMeasureSpec));
        FrameLayout child = (FrameLayout) getChildAt(0);
        // Only the inflated root's direct children are measured again, replacing the sizes super
        // just gave them; GONE children are skipped.
        for (int i = 0, len = child.getChildCount(); i < len; i++) {
            View childAt = child.getChildAt(i);
            if (childAt != null && View.GONE != childAt.getVisibility()) {
                measureChild(childAt, w, h);
            }
        }
        // The center comes from this view's own measured size, not from the 648 px child size; the
        // int division drops the half, so a width of 1081 gives 540.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the canvas with the primary color before the arc; children are drawn afterwards,
        // on top of both.
        canvas.drawColor(getResources().getColor(R.color.colorPrimary));
        switch (mode) {
            case 0:
                arcBounds.left = centerX - radius;
                arcBounds.top = centerY - radius;
                arcBounds.right = centerX + radius;
                arcBounds.bottom = centerY + radius;

                // Rotating the canvas around the center moves the arc's 0 degree start, at three
                // o'clock, by rotation degrees: with rotation 90 and sweepAngle 45 the arc starts
                // at six o'clock and runs 45 degrees further clockwise.
                canvas.rotate(rotation, centerX, centerY);
                canvas.drawArc(arcBounds, 0, this.sweepAngle, false, paint);
                break;
            default:
                break;
        }
    }

    /**
     * Each setter overwrites one stored duration; the defaults are 1000 for scan, 1000 for scan
     * loading, 6000 for loading and 600 for out.
     */
    public void setScanDuring(long t) {
        scanDuration = t;
    }

    public void setScanLoadingDuring(long t) {
        scanLoadingDuration = t;
    }

    public void setLoadingDuring(long t) {
        loadingDuration = t;
    }

    public void setOutDuring(long t) {
        outDuration = t;
    }
}
