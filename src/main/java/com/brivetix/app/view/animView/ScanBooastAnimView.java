/*
 * startAnim runs a TimeAnimator whose frames turn the sweep, move shownProgress toward the target
 * given to setProgress and ask for a redraw. onDraw reads those fields to paint the ring, the arcs
 * and the icons. While the scan runs, the caller feeds setProgress, setScannedSize (passed on to
 * the text listener) and setBitmaps. Once the ring is reported full, the caller calls playStage,
 * whose end stage widens and fades everything before onAnimEnd. stopAnim halts both animators, and
 * release also drops the listeners and the icons.
 */
package com.brivetix.app.view.animView;

import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.speed.operation.booster.android.junk.cache.MemoryJunk;
import com.brivetix.app.view.FloatAnimation;

import java.util.ArrayList;
import java.util.List;

import app.bootstrap.FileSizeFormatter;
import bootstrap.AnimConstants;

/**
 * The phone-boost scan: a ring filled to the shown progress, a sweep turning while the scan runs
 * and the icons of the scanned apps around it. The shown progress follows setProgress at a
 * steady pace, so the progress end is reported only once the ring is really full.
 */
public class ScanBooastAnimView extends View {
    // Empty to full in one second.
    private static final float PERCENT_PER_MS = 0.1f;
    /**
     * Only the first eight items that have an icon are kept for the orbit. Items without an icon
     * are skipped and don't count.
     */
    private static final int MAX_ICONS = 8;
    /**
     * Length of the end stage's widening fade, in milliseconds.
     */
    private static final long END_DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private TextListener textListener;
    private AnimListener animListener;
    private TimeAnimator scanAnimator;
    private ValueAnimator endAnimator;
    // Written by the scan's worker thread.
    private volatile List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * The last value from setProgress, capped at 100. shownProgress chases it frame by frame.
     */
    private int targetProgress;
    private float shownProgress;
    /**
     * sweepAngle is in degrees. endFraction runs from 0 to 1 during the end stage. onDraw is the
     * only reader of both.
     */
    private float sweepAngle;
    private float endFraction;

    public ScanBooastAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextListener(TextListener listener) {
        this.textListener = listener;
    }

    public void setListener(AnimListener listener) {
        this.animListener = listener;
    }

    public void startAnim() {
        // Any earlier animators are stopped first, so two TimeAnimators never drive the same
        // fields.
        stopAnim();
        scanAnimator = new TimeAnimator();
        scanAnimator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // At 0.36 degrees per millisecond the sweep makes one turn per second. At 2500 ms
                // it is at 900 % 360 = 180 degrees.
                sweepAngle = totalTime * 0.36f % 360;
                if (shownProgress < targetProgress) {
                    // A 16 ms frame adds 1.6 percent, and the min stops exactly at the target. A
                    // target below the shown value never pulls it back, because only rises are
                    // applied.
                    shownProgress = Math.min(targetProgress, shownProgress + deltaTime * PERCENT_PER_MS);
                }
                // Told on every frame at 100 until the end stage starts, since the scan task may
                // still be finishing when the ring is full.
                if (shownProgress >= 100 && endAnimator == null && animListener != null) {
                    animListener.onProgressEnd();
                }
                invalidate();
            }
        });
        scanAnimator.start();
        if (animListener != null) {
            animListener.onAnimStart();
        }
    }

    public void stopAnim() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
        if (endAnimator != null) {
            // A stopped end stage reports no end.
            endAnimator.removeAllListeners();
            endAnimator.cancel();
        }
    }

    public void release() {
        stopAnim();
        animListener = null;
        textListener = null;
        bitmaps = new ArrayList<>();
    }

    /**
     * The end stage plays once: the ring widens and fades, then onAnimEnd is called.
     */
    public void playStage(AnimConstants.Stage stage) {
        // Once endAnimator is set, the per-frame onProgressEnd calls in startAnim's listener also
        // stop.
        if (endAnimator != null) {
            return;
        }
        endAnimator = FloatAnimation.start(0f, 1f, END_DURATION, 0, new FloatAnimation.Listener() {
            @Override
            public void onValue(float value) {
                endFraction = value;
                invalidate();
            }

            @Override
            public void onEnd(boolean completed) {
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        });
    }

    /**
     * Called on the scan's worker thread: the icons are loaded here and drawn later.
     */
    public void setBitmaps(List<MemoryJunk> items) {
        List<Bitmap> icons = new ArrayList<>();
        // The loop locks on the list itself, so a writer that synchronizes on it can't change it
        // mid-loop. Assigning the finished list to the volatile field then hands the whole set to
        // the UI thread in one step.
        synchronized (items) {
            for (MemoryJunk item : items) {
                Bitmap icon = item.getIcon();
                if (icon != null && icons.size() < MAX_ICONS) {
                    icons.add(icon);
                }
            }
        }
        bitmaps = icons;
        // postInvalidate is used rather than invalidate because this runs off the UI thread.
        postInvalidate();
    }

    public void setScannedSize(long bytes) {
        // The two parts from splitSize are passed on in order, as size and unit.
        String[] parts = FileSizeFormatter.splitSize(bytes);
        if (textListener != null) {
            textListener.onTextChanged(parts[0], parts[1]);
        }
    }

    public void setProgress(int percent) {
        // Values above 100 are capped so the ring never goes past full; for example, 130 becomes
        // 100.
        targetProgress = Math.min(percent, 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 60 percent of half the shorter side and grows by up to 30 percent as the
        // end stage runs. In a 400 by 600 view it is 120 at the start and 156 at the end.
        float radius = Math.min(cx, cy) * 0.6f * (1 + endFraction * 0.3f);
        // The layer alpha fades everything drawn up to restore: 255 at the start, 127 halfway, 0
        // at the end.
        canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), (int) (255 * (1 - endFraction)));
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 12);
        paint.setColor(0x40FFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // The progress arc starts at the top (-90 degrees) and spans 3.6 degrees per percent, so
        // 50 percent draws half the ring.
        canvas.drawArc(ring, -90, shownProgress * 3.6f, false, paint);
        paint.setColor(0xFF4FC3F7);
        // A 30 degree arc drawn over the progress marks the turning sweep.
        canvas.drawArc(ring, sweepAngle - 90, 30, false, paint);

        // Each icon shows up on the orbit once the progress has passed its share.
        List<Bitmap> icons = bitmaps;
        // The icons sit on a circle 1.4 times the ring radius, each drawn as a square whose side
        // is a third of the radius.
        float orbit = radius * 1.4f;
        float half = radius / 6;
        // The size comes from the list read once above, so a swap by setBitmaps mid-draw can't
        // change it inside the loop. With four icons, icon i appears once shownProgress reaches i
        // times 25: the first at 0, the last at 75. The loop stops at the first icon that isn't
        // due yet.
        for (int i = 0; i < icons.size() && shownProgress >= i * 100f / icons.size(); i++) {
            // Icons are spaced evenly, starting at the top and going clockwise.
            double angle = 2 * Math.PI * i / icons.size() - Math.PI / 2;
            float x = cx + (float) (orbit * Math.cos(angle));
            float y = cy + (float) (orbit * Math.sin(angle));
            canvas.drawBitmap(icons.get(i), null, new RectF(x - half, y - half, x + half, y + half), null);
        }
        // restore closes the layer opened by saveLayerAlpha and applies its alpha.
        canvas.restore();
    }

    /**
     * Receives the split size text from setScannedSize.
     */
    public interface TextListener {
        void onTextChanged(String size, String unit);
    }

    /**
     * onAnimStart comes from startAnim, onProgressEnd on each frame with a full ring, and
     * onAnimEnd after the end stage.
     */
    public interface AnimListener {
        void onAnimStart();

        void onAnimEnd();

        void onProgressEnd();
    }
}
