/*
 * Draws an animated circular gauge: a rotating ring bitmap around a circle that fills with two
 * phase-shifted sine waves as the water level rises, plus bubbles drifting on curved paths, a
 * centred icon, and a title with a subtitle below. onDraw relies on onSizeChanged having already
 * built the wave arrays, scaled bitmaps and bubble paths. On attach, a delayed task starts the
 * animators: the water level on the main thread, ring rotation and the bubble ticker on a private
 * HandlerThread, and bubble release on a scheduled executor. Their listeners write shared fields
 * that each onDraw reads. When the water animation ends, the view shrinks to nothing, turns
 * invisible and notifies an AnimateEndListener; detaching ends the animators and stops the threads
 * they use.
 */
package com.brivetix.app.modules.powerOptimize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.ralrobex.speed.operation.booster.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BatteryWaveCircleView extends View{
    /**
     * When true, onDraw also draws the centre axes and drawBubbles fills the three bubble regions.
     */
    private boolean debugLines = false;

    /**
     * Called after the closing scale-down has finished and the view has been set invisible.
     */
    public interface AnimateEndListener {
        void onAnimateEnd();
    }

    private AnimateEndListener animateEndListener = null;


    /**
     * Peak height in pixels of the sine wave; init replaces this with the styled dimension or
     * 15dp.
     */
    private float amplitude = 20.f;
    private int strokeColor = 0;
    private int fillColor = 0;
    private int bubbleColor = 0;
    private int bubbleDuration = 0;
    private int waveDuration = 0;
    private int titleTextSize = 0;
    private int subtitleTextSize = 0;
    private int padding = 0;
    /**
     * Milliseconds for one full 360-degree turn of the ring bitmap.
     */
    private int rotateDuration = 0;

    private String title = null;
    private String subtitle = null;

    /**
     * Radians per pixel column, chosen so baseWave holds exactly one sine period across the view
     * width.
     */
    private float angleStep;
    /**
     * Column where frontWave starts reading baseWave; advancing it each frame scrolls the wave
     * sideways.
     */
    private int waveOffset;
    private int waveStep;
    private int height, width;
    /**
     * baseWave holds one sine period per pixel column; frontWave and backWave are rotated copies
     * that shiftWaves rebuilds each frame at two different offsets, so the two layers drift at
     * different speeds.
     */
    private float[] baseWave;
    private float[] frontWave;
    private float[] backWave;
    /**
     * A quarter of the view width, so the circle spans half the width.
     */
    private int radius = 0;
    /**
     * Y of the water surface relative to the circle centre after onDraw's translate; larger values
     * are lower, so the fill rises as this moves from 0.8 to -0.6 radius.
     */
    private float waterLevel = 0;
    private Path clipPath = null;

    private Paint fillPaint, strokePaint = null, titlePaint = null;

    private TextPaint subtitlePaint = null;
    private int secondWaveOffset;
    private int secondWaveStep;

    private int bubbleIndex = 0;
    /**
     * bubbles holds the ten prebuilt paths; bubbleList and activeBubbles grow as the spawn task
     * releases them, and activeBubbles is replaced by a new array rather than changed in place.
     */
    private BubblePath[] bubbles = null ;
    private BubblePath[] activeBubbles = null;
    private List<BubblePath> bubbleList = new ArrayList<>();
    private Paint bubblePaint = null;
    /**
     * Random-point source over the three bubble regions; its non-null value also marks that
     * initBubbles has already run.
     */
    private RegionPicker regions = null;

    private Paint debugPaint = null;
    private DrawFilter drawFilter;

    /**
     * Animators & their scheduler
     */
    private ScheduledExecutorService spawnExecutor = null;
    /**
     * waveAnimator is started on the main thread; rotateAnimator and bubbleAnimator are created on
     * animatorThread, so they are ended there too.
     */
    private ValueAnimator waveAnimator = null, rotateAnimator = null;
    private ValueAnimator bubbleAnimator = null;
    private HandlerThread animatorThread = null;
    private Handler animatorHandler = null;
    /**
     * Delayed start posted on attach, kept so a detach before it runs can remove it.
     */
    private Runnable startTask = null;

    /**
     * Set when the circle collapses or the view detaches; it stops the water fill and the
     * self-invalidation loop in onDraw.
     */
    private boolean stopped = false;

    /**
     * Loaded in init and replaced with scaled copies on each size change.
     */
    private Bitmap ringBitmap = null;
    private Bitmap iconBitmap = null;
    private Matrix rotateMatrix = null;

    /**
     * Degrees in 0..360, written by rotateAnimator on animatorThread.
     */
    private int rotationAngle = 0;

    private Rect textBounds = null;

    /**
     * scale when animate end
     */
    private float endScale = 1.0f;

    /**
     * Bubble alpha at 20% of its life; it also sets how fast alpha falls afterwards in
     * startBubbles.
     */
    private float peakAlpha = 0.8f;

    /**
     * Wrapped subtitle, built the first time the subtitle is too wide for one line and reused
     * afterwards.
     */
    private StaticLayout subtitleLayout = null;

    /**
     * Each constructor hands its style arguments to init, passing null or 0 for those it lacks.
     */
    public BatteryWaveCircleView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public BatteryWaveCircleView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public BatteryWaveCircleView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * View's four-argument constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BatteryWaveCircleView(Context context,@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Attributes are read by index into R.styleable.BatteryWaveCircleView, so the
     * indices must follow that array's order. If a read throws, the remaining fields keep their
     * initialisers, and the TypedArray is still recycled.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = null;
        try {
            Resources res = getResources();
            a = context.obtainStyledAttributes(attrs, R.styleable.BatteryWaveCircleView, defStyleAttr, defStyleRes);

            // Defaults come from dpToPx at the current density; at density 2.0, the 15dp amplitude
            // default becomes 30 pixels.
            amplitude = a.getDimensionPixelSize(0, (int) dpToPx(context, 15));
            strokeColor = a.getColor(1, res.getColor(R.color.a8));
            fillColor = a.getColor(2, res.getColor(R.color.a8));
            bubbleColor = a.getColor(3, res.getColor(R.color.a8));

            bubbleDuration = a.getInt(4, 1000);
            waveDuration = a.getInt(5, 3000);
            titleTextSize = a.getDimensionPixelSize(6, (int) dpToPx(context, 14));
            subtitleTextSize = a.getDimensionPixelSize(7, (int) dpToPx(context, 12));
            padding = a.getDimensionPixelSize(8, (int) dpToPx(context, 15));

            rotateDuration = a.getInt(9, 1000);

            // Loaded before any sizing exists; scaleBitmaps later replaces both with resized
            // copies.
            ringBitmap = toBitmap(res.getDrawable(R.drawable.ky));
            iconBitmap = toBitmap(res.getDrawable(R.drawable.kz));

            title = res.getString(R.string.oi);
            subtitle = res.getString(R.string.oj);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // Pixels each wave layer moves per frame; the unequal steps keep the front and back layers
        // out of step.
        waveStep = (int) dpToPx(context, 7);
        secondWaveStep = (int) dpToPx(context, 5);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(dpToPx(context, 2));
        // Adds a blurred glow of radius 20 around the ring outline in the stroke colour.
        strokePaint.setShadowLayer(20.f, 0, 0, ColorUtils.setAlphaComponent(strokeColor, 238));
        // Called after setColor, so it overrides whatever alpha strokeColor carried and gives
        // about 17% opacity (44 of 255).
        strokePaint.setAlpha(44);

        // Installed on the canvas every frame, adding anti-aliasing and bitmap filtering to the
        // draw calls.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        clipPath = new Path();
        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(bubbleColor);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(Color.WHITE);

        subtitlePaint = new TextPaint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setTextSize(subtitleTextSize);
        subtitlePaint.setColor(Color.WHITE);

        textBounds = new Rect();

        debugPaint = new Paint();
        debugPaint.setAntiAlias(true);
        debugPaint.setStyle(Paint.Style.FILL);
        debugPaint.setColor(Color.BLACK);

        rotateMatrix = new Matrix();
    }

    public void setAnimateEndListener(AnimateEndListener listener){
        this.animateEndListener = listener;
    }

    /**
     * Renders a drawable at its intrinsic size, using RGB_565 only for fully opaque drawables and
     * ARGB_8888 otherwise. A drawable with no intrinsic size reports -1, which Bitmap.createBitmap
     * rejects with an exception.
     */
    public static Bitmap toBitmap(Drawable drawable)
    {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a filtered copy stretched separately on each axis to width by height, so aspect
     * ratio is kept only if the caller passes matching sizes; a 100x50 source scaled to 200x200
     * scales x by 2 and y by 4.
     */
    public Bitmap scaleBitmap(Bitmap src, int width, int height){
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix mtx = new Matrix();
        mtx.postScale((float) width/w,(float) height/h);
        return Bitmap.createBitmap(src, 0, 0, w, h, mtx, true);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        // Rebuilds frontWave and backWave from the current offsets before anything is drawn.
        shiftWaves();

        canvas.save();
        // Moves the origin down to 35% of the view height; from here on the circle centre is
        // (width / 2, 0), and the ring, text, icon and bubble coordinates are all relative to it.
        canvas.translate(0, height * 0.35f);

        // Rotates the ring about its own centre, then moves that centre onto the circle centre;
        // setRotate resets the matrix, so no earlier frame's transform carries over.
        rotateMatrix.setRotate(rotationAngle, ringBitmap.getWidth() / 2, ringBitmap.getHeight() / 2);
        rotateMatrix.postTranslate(width / 2 - ringBitmap.getWidth() / 2, -ringBitmap.getHeight() / 2);
        canvas.drawBitmap(ringBitmap, rotateMatrix, null);

        drawTitle(canvas);
        drawIcon(canvas);

        // Reset every frame so circles from earlier frames do not accumulate in the path.
        clipPath.reset();

        // Bubbles are drawn before clipping, so they can appear outside the circle, for instance
        // in the top region above it.
        drawBubbles(canvas);
        // endScale shrinks this circle from full radius toward zero during the closing animation,
        // shrinking both the outline and the water clip.
        clipPath.addCircle(width / 2, 0, radius * endScale, Path.Direction.CCW);
        canvas.drawPath(clipPath, strokePaint);

        if(debugLines) {
            canvas.drawLine(0, 0, width, 0, strokePaint);
            canvas.drawLine(width / 2, -height / 2, width / 2, height / 2, strokePaint);
        }

        // Only the water drawn below is limited to the circle.
        canvas.clipPath(clipPath);

        if(!stopped) {
            // One vertical line per pixel column, from the wave surface down to the circle's
            // bottom edge at y = radius; both layers use fillPaint, so if fillColor is translucent
            // their overlap looks denser.
            for (int i = 0; i < width; i++) {
                float y = frontWave[i];
                canvas.drawLine(i, waterLevel + y, i, radius, fillPaint);
                y = backWave[i];
                canvas.drawLine(i, waterLevel + y, i, radius, fillPaint);
            }
        }else{
            // Once stopped, the outline is filled instead of stroked on the following frames.
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        canvas.restore();
        // Offsets advance after drawing, so the next frame shows each wave one step further along.
        waveOffset += waveStep;
        secondWaveOffset += secondWaveStep;
        if (waveOffset >= width) {
            waveOffset = 0;
        }
        // This test uses > rather than >=, so secondWaveOffset can equal width; shiftWaves then
        // copies nothing in its first call and the whole array in its second, which still fills
        // backWave.
        if(secondWaveOffset > width){
            secondWaveOffset = 0;
        }

        if(!stopped) {
            // Requesting the next frame from inside the draw forms the animation loop, which ends
            // once stopped is set.
            postInvalidate();
        }
    }

    private void drawTitle(Canvas canvas){

        titlePaint.setAlpha(255);

        titlePaint.getTextBounds(title, 0, title.length(), textBounds);
        // The title baseline sits two radii below the circle centre, one radius under the circle's
        // bottom edge; with radius 100 it is at y = 200.
        float baseY = radius + radius * 1.0f;
        float baseX = (width - textBounds.width()) / 2;
        canvas.drawText(title, baseX, baseY, titlePaint);

        subtitlePaint.setAlpha((int) (0.5f * 255));

        subtitlePaint.getTextBounds(subtitle, 0, subtitle.length(), textBounds);
        // The subtitle baseline is 1.5 subtitle-text heights below the title baseline, measured
        // from the subtitle's own bounds.
        baseY = baseY + textBounds.height() * 1.5f;
        baseX = (width - textBounds.width()) / 2;
        // A negative x means the subtitle is wider than the view, so it is wrapped into a centred
        // multi-line layout inset 20dp on each side instead of being drawn as one line.
        if(baseX < 0){
            if(subtitleLayout == null) {
                subtitleLayout = new StaticLayout(subtitle, subtitlePaint, canvas.getWidth() - (int) dpToPx(getContext(), 40), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
            }
            canvas.save();
            // StaticLayout draws with its top at the origin, so this places the top of its first
            // line at the computed baseline.
            canvas.translate(dpToPx(getContext(), 20), baseY);
            subtitleLayout.draw(canvas);
            canvas.restore();
        }else {
            canvas.drawText(subtitle, baseX, baseY, subtitlePaint);
        }
    }

    private void drawIcon(Canvas canvas){
        // Centres the icon horizontally and in the band between the circle's bottom edge (y =
        // radius) and the title baseline (y = 2 * radius); with radius 100 and a 60-pixel icon,
        // its top is at 120.
        float baseX = (width - iconBitmap.getWidth()) / 2;
        float baseY = radius + (radius - iconBitmap.getHeight()) / 2;
        canvas.drawBitmap(iconBitmap, baseX, baseY, null);
    }

    private void drawBubbles(Canvas canvas){
        if(debugLines && regions != null) {
            debugPaint.setColor(Color.parseColor("#DA70D6"));
            canvas.drawRect(regions.topRect, debugPaint);
            debugPaint.setColor(Color.parseColor("#7B68EE"));
            canvas.drawRect(regions.bottomRect, debugPaint);
            debugPaint.setColor(Color.parseColor("#0000FF"));
            canvas.drawRect(regions.middleRect, debugPaint);
        }
        if(activeBubbles != null && activeBubbles.length > 0) {
            // Iterates over a copy of the current snapshot, since the spawn thread may swap in a
            // new array meanwhile.
            BubblePath[] bs = new BubblePath[activeBubbles.length];
            System.arraycopy(activeBubbles, 0, bs, 0, bs.length);
            for (int i = 0; i < bs.length; i++) {
                if(bs[i] == null || bs[i].current == null) continue;
                Bubble b = bs[i].current;

                // A bubble at or below the water surface (y not less than waterLevel) is hidden;
                // otherwise its alpha is floored at 0.1, so bubbles whose alpha has fallen to 0
                // stay faintly visible above the water.
                if(b.position.y >= waterLevel){
                    bubblePaint.setAlpha(0 * 255);
                }else if(0.1d >= b.alpha){
                    bubblePaint.setAlpha((int) (0.1f * 255));
                }else {
                    bubblePaint.setAlpha((int) (b.alpha * 255));
                }
                // The drawn radius is the base radius times the animated scale; 20 pixels at scale
                // 0.5 gives 10.
                canvas.drawCircle(b.position.x, b.position.y, b.scale * b.radius, bubblePaint);
            }
        }
    }

    /**
     * Rotates baseWave left by each offset into the working arrays: with width 400 and waveOffset
     * 7, frontWave[0..392] takes baseWave[7..399] and frontWave[393..399] takes baseWave[0..6].
     * Offsets outside 0..width would make a copy length negative.
     */
    private void shiftWaves() {
        System.arraycopy(baseWave, waveOffset, frontWave, 0, baseWave.length - waveOffset);
        System.arraycopy(baseWave, 0, frontWave, baseWave.length - waveOffset, waveOffset);

        System.arraycopy(baseWave, secondWaveOffset, backWave, 0, baseWave.length - secondWaveOffset);
        System.arraycopy(baseWave, 0, backWave, baseWave.length - secondWaveOffset, secondWaveOffset);
    }

    /**
     * Needs radius and bubbles from onSizeChanged and a ready animatorHandler; the delayed start
     * task in onAttachedToWindow creates the handler just before calling this.
     */
    private void startAnimators(){
        // The water level moves linearly in time from 0.8 radius below the centre, reaches the
        // centre at 80% of waveDuration, and ends 0.6 radius above it; with radius 100 and 3000 ms
        // it is 80 at 0 ms, 0 at 2400 ms and -60 at 3000 ms.
        waveAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofKeyframe("", Keyframe.ofFloat(0, radius * 0.8f),
                Keyframe.ofFloat(0.8f, 0), Keyframe.ofFloat(1f, radius * -0.6f)));
        waveAnimator.setDuration(waveDuration);
        waveAnimator.setInterpolator(new LinearInterpolator());

        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Written on the main thread and read by the next onDraw.
                waterLevel = (float) animation.getAnimatedValue();
            }
        });
        waveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // On the listed model the circle itself also collapses: water drawing stops and
                // endScale falls from 1 to 0 over 500 ms, with a redraw per step because the
                // self-invalidation loop has ended.
                if(isSpecialModel()) {
                    stopped = true;
                    ValueAnimator endAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    endAnimator.setInterpolator(new AccelerateInterpolator());
                    endAnimator.setDuration(500);
                    endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            endScale = (float) animation.getAnimatedValue();
                            postInvalidate();
                        }
                    });
                    endAnimator.start();
                }

                // Shrinks the whole view to zero scale over 500 ms, then hides it and notifies the
                // listener; onAttachedToWindow restores scale and visibility.
                ViewCompat.animate(BatteryWaveCircleView.this).setDuration(500).scaleX(0f).scaleY(0f)
                        .setInterpolator(new AccelerateInterpolator()).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        setVisibility(INVISIBLE);
                        if(animateEndListener != null){
                            animateEndListener.onAnimateEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
            }
        });
        waveAnimator.start();


        // Each start begins with the first prebuilt path and an empty list.
        bubbleIndex = 0;
        bubbleList.clear();
        spawnExecutor = Executors.newScheduledThreadPool(2);
        // Releases one prebuilt path every 300 ms, starting immediately, and builds a new array
        // each time so drawBubbles and the bubble ticker on other threads see a complete list.
        spawnExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                bubbleList.add(bubbles[bubbleIndex++]);
                activeBubbles = new BubblePath[bubbleList.size()];
                bubbleList.toArray(activeBubbles);

            }
        }, 0, 300, TimeUnit.MILLISECONDS);

        // Passes through the executor to post startBubbles onto animatorThread, whose looper the
        // bubble ValueAnimator runs on.
        spawnExecutor.execute(new Runnable() {
            @Override
            public void run() {
                animatorHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startBubbles();
                    }
                });

            }
        });

        // Runs on animatorThread; with the default 1000 ms duration the ring turns once per
        // second, and RESTART jumps from 360 back to 0, which looks continuous.
        animatorHandler.post(new Runnable() {
            @Override
            public void run() {
                rotateAnimator = ValueAnimator.ofInt(0, 360);
                rotateAnimator.setDuration(rotateDuration);
                rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        rotationAngle = (int) animation.getAnimatedValue();
                    }
                });
                rotateAnimator.start();
            }
        });

    }

    /**
     * Returns true only when Build.MODEL exactly matches the single listed model string; an empty
     * or null model gives false.
     */
    private boolean isSpecialModel(){
        Set<String> models = new HashSet<>();
        models.add("VIE-AL10");
        String model = Build.MODEL;
        if(!TextUtils.isEmpty(model)){
            return models.contains(model);
        }else{
            return false;
        }
    }

    /**
     * An endless one-second ticker whose frames update the bubbles. Each bubble's progress comes
     * from wall-clock time since its own first tick, not from the animator's value, so bubbles
     * released at different moments are at different stages.
     */
    private void startBubbles(){
        bubbleAnimator = ValueAnimator.ofFloat(0, 1f);
        bubbleAnimator.setDuration(1000);
        bubbleAnimator.setRepeatMode(ValueAnimator.RESTART);
        bubbleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bubbleAnimator.setInterpolator(new LinearInterpolator());
        bubbleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if(activeBubbles != null && activeBubbles.length > 0) {
                    BubblePath[] bs = new BubblePath[activeBubbles.length];
                    System.arraycopy(activeBubbles, 0, bs, 0, bs.length);

                    for (int i = 0; i < bs.length; i++) {
                        if (bs[i] == null) continue;

                        BubblePath bubble = bs[i];
                        float f = animation.getAnimatedFraction();
                        float alpha = (float) animation.getAnimatedValue();

                        // The first tick that sees a bubble fixes its start time, so each path
                        // plays once from then on.
                        if(-1 == bubble.current.startTime){
                            bubble.current.startTime = System.currentTimeMillis();
                        }

                        Bubble current = bubble.current, control = bubble.control, start = bubble.start, end = bubble.end;



                        // Progress through the bubble's life; 300 ms into a 1000 ms duration gives
                        // 0.3, and the value is not capped at 1.
                        float factor = (float) ((double)(System.currentTimeMillis() - current.startTime) / (double)current.duration);
                        float a;
                        // Alpha rises linearly over the first fifth of the life (factor 0.1 gives
                        // 0.5), is pinned to peakAlpha at exactly 0.2, then falls by (factor -
                        // 0.2) / 0.6: factor 0.5 gives 0.8 - 0.5 = 0.3, and from about 0.68 it is
                        // clamped to 0.
                        if(factor <= 0.2f) {
                            a = factor / 0.2f;
                            if(0.2f == factor){
                                a = peakAlpha;
                            }
                        }else{
                            a = peakAlpha - (factor - 0.2f) / (peakAlpha - 0.2f);
                        }

                        if(a < 0){
                            a = 0;
                        }

                        // Follows a quadratic Bézier from start through control to end, while
                        // scale moves linearly from start's 1.0 to end's 0.3, giving 0.65 at
                        // factor 0.5.
                        Point point = interpolatePoint(start.position, control.position, end.position, factor);
                        float scale = start.scale + (end.scale - start.scale) * factor;

                        // These writes run on animatorThread while onDraw reads the same Bubble on
                        // the main thread.
                        current.scale = scale;
                        current.alpha = a;
                        current.position = point;
                    }
                }
            }
        });
        bubbleAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again starts over from its full, visible circle.
        stopped = false;
        endScale = 1.0f;
        setScaleX(1f);
        setScaleY(1f);
        setVisibility(VISIBLE);
        // A fresh HandlerThread on each attach, since detaching quits the previous one.
        animatorThread = new HandlerThread("AnimatorThread");
        animatorThread.start();
        // Starts the animators 200 ms later on the main thread; the thread was started above, so
        // getLooper returns its looper.
        postDelayed(startTask = new Runnable() {
            @Override
            public void run() {
                animatorHandler = new Handler(animatorThread.getLooper());
                startAnimators();
            }
        }, 200);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a start task that has not yet run, so animators are not started for a detached
        // view.
        removeCallbacks(startTask);
        // The wave animator was started on the main thread, so it is ended here directly.
        cancelAnimator(waveAnimator);
        if (animatorHandler != null) {
            // The bubble and rotation animators belong to animatorThread, so a task on that thread
            // ends them and then quits the thread, in that order.
            animatorHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelAnimator(bubbleAnimator);
                    cancelAnimator(rotateAnimator);
                    if (animatorThread != null) {
                        animatorThread.quit();
                    }
                }
            });
        } else if (animatorThread != null) {
            animatorThread.quit();
        }
        if(spawnExecutor != null){
            // Stops further bubble releases from the spawn executor.
            spawnExecutor.shutdownNow();
        }

        stopped = true;

    }

    /**
     * Uses end(), which jumps the animator to its final value and calls its end listeners; it acts
     * only on an animator that exists and is running.
     */
    private void cancelAnimator(ValueAnimator animator){
        if(animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // One entry per pixel column, reallocated on every size change to match onDraw's loop
        // bound.
        baseWave = new float[width];
        frontWave = new float[width];
        backWave = new float[width];

        // With w = 400: radius is 100, waterLevel starts at 80 (below the centre), angleStep is
        // 2π/400, and baseWave[100] equals amplitude because sin(π/2) is 1.
        angleStep = (float) (2 * Math.PI / width);
        radius = width / 4;
        waterLevel = (radius * 0.8f);

        for (int i = 0; i < baseWave.length; i++) {
            baseWave[i] = (float) (0 + amplitude * Math.sin(angleStep * i));
        }

        // Both bitmaps are rescaled from their current versions, so each size change scales the
        // previously scaled bitmap.
        scaleBitmaps();
        initBubbles();
    }

    private void scaleBitmaps(){
        // A square of the circle's diameter plus padding; with radius 100 and padding 30 it is 230
        // by 230.
        ringBitmap = scaleBitmap(ringBitmap, radius * 2 + padding, radius * 2 + padding);

        int width = iconBitmap.getWidth();
        int height = iconBitmap.getHeight();

        Log.e("dlocke", "onSizeChange, width = " + width + ", height = " + height);

        // An icon narrower than the radius is scaled up to exactly radius wide, keeping its aspect
        // ratio: a 50x40 icon with radius 100 becomes 100x80. Wider icons keep their size.
        if(radius > iconBitmap.getWidth()){
            float factor = (float) ((double) radius / (double) (iconBitmap.getWidth()));
            width = radius;
            height = (int) (factor * iconBitmap.getHeight());
        }

        // Falls back to the current size rather than scaling to a zero dimension.
        if(width == 0 || height == 0){
            width = iconBitmap.getWidth();
            height = iconBitmap.getHeight();
        }

        Log.e("dlocke", "onSizeChange, afterScale, width = " + width + ", height = " + height);



        iconBitmap = scaleBitmap(iconBitmap, width, height);
    }

    private void initBubbles(){
        // Runs only on the first size change; later changes keep the first layout's regions and
        // paths.
        if(regions == null) {
            regions = new RegionPicker();

            // With width 400 and radius 100: the top region spans x 100..300, y -150..-100, above
            // the circle; the middle region spans x 160..240, y 40..80, below the centre; the
            // bottom region spans x 100..300, y -80..-20, above the centre.
            Rect topRect = new Rect();
            topRect.left = width / 2 - radius;
            topRect.top = (int) (-1.5f * radius);
            topRect.right = topRect.left + radius * 2;
            topRect.bottom = -radius;

            Rect middleRect = new Rect();
            middleRect.left = (int) (width / 2 - radius * 0.4f);
            middleRect.top = (int) (radius * 0.4f);
            middleRect.right = (int) (width / 2 + radius * 0.4f);
            middleRect.bottom = (int) (middleRect.top + radius * 0.4f);

            Rect bottomRect = new Rect();
            bottomRect.left = width / 2 - radius;
            bottomRect.top = (int) (-0.8f * radius);
            bottomRect.right = width / 2 + radius;
            bottomRect.bottom = (int) (-0.2f * radius);

            regions.topRect = topRect;
            regions.middleRect = middleRect;
            regions.bottomRect = bottomRect;

            // Ten paths, each starting in the top region, bending toward a point in the bottom
            // region and ending in the middle region; BubblePath takes start, end and control in
            // that order.
            bubbles = new BubblePath[10];
            for (int i = 0; i < bubbles.length; i++) {
                bubbles[i] = new BubblePath(regions.newTopBubble(), regions.newMiddleBubble(), regions.newBottomBubble());
            }
        }
    }
    /**
     * Picks uniformly random integer points inside one of three rectangles, with nextInt(size + 1)
     * making both edges reachable. The rectangles must be set before any pick. Top points get
     * alpha 1 and scale 1, middle points alpha 0 and scale 0.3, and bottom points alpha 0 and
     * scale 0.
     */
    class RegionPicker{
        private Rect topRect = null;
        private Rect middleRect = null;
        private Rect bottomRect = null;
        private Random random = new Random();

        Bubble newTopBubble(){
            int x = topRect.left + random.nextInt(topRect.width() + 1);
            int y = topRect.top + random.nextInt(topRect.height() + 1);
            return new Bubble(new Point(x, y), 1.0f, 1.0f);
        }

        Bubble newMiddleBubble(){
            int x = middleRect.left + random.nextInt(middleRect.width() + 1);
            int y = middleRect.top + random.nextInt(middleRect.height() + 1);
            return new Bubble(new Point(x, y), 0.0f, 0.3f);
        }

        Bubble newBottomBubble(){
            int x = bottomRect.left + random.nextInt(bottomRect.width() + 1);
            int y = bottomRect.top + random.nextInt(bottomRect.height() + 1);
            return new Bubble(new Point(x, y), 0.0f, 0);
        }
    }

    /**
     * One bubble state. duration is copied from bubbleDuration when the bubble is built, so
     * bubbles must be created after init, and a startTime of -1 means the bubble has not started.
     */
    class Bubble{
        private int radius = (int) dpToPx(getContext(), 12);
        private Point position = null;
        private float alpha = 1.f;
        private float scale = 1.f;
        private long startTime = -1;
        private long duration = bubbleDuration;

        /**
         * Radius is truncated to whole pixels; every construction path passes through here, so the
         * 12dp field default is always replaced.
         */
        Bubble(Point position, float alpha, float scale, float radius){
            this.position = position;
            this.alpha = alpha;
            this.scale = scale;
            this.radius = (int) radius;
        }

        Bubble(Point position, float alpha, float scale){
            this(position, alpha, scale, dpToPx(getContext(), 10));
        }
    }

    /**
     * Holds the three fixed curve points and the live bubble moved along them. current begins as a
     * copy of control's position, alpha and scale, so it is invisible at the control point until
     * its first tick moves it.
     */
    class BubblePath {
        private Bubble start = null;
        private Bubble end = null;
        private Bubble control = null;
        private Bubble current = null;

        BubblePath(Bubble start, Bubble end, Bubble control) {
            this.start = start;
            this.end = end;
            this.control = control;
            this.current = new Bubble(new Point(control.position), control.alpha, control.scale);
        }
    }

    /**
     * Evaluates a quadratic Bézier with p1 as control by interpolating along each leg and then
     * between the two results, truncating to whole pixels. With p0 (0,0), p1 (100,0), p2 (100,100)
     * and fraction 0.5, the legs give (50,0) and (100,50) and the result is (75,25).
     */
    private Point interpolatePoint(Point p0, Point p1, Point p2, float fraction) {
        float xa = lerp(p0.x, p1.x, fraction);
        float ya = lerp(p0.y, p1.y, fraction);
        float xb = lerp(p1.x, p2.x, fraction);
        float yb = lerp(p1.y, p2.y, fraction);

        int x = (int) lerp(xa, xb, fraction);
        int y = (int) lerp(ya, yb, fraction);
        return new Point(x, y);
    }


    /**
     * Fraction 0 gives a and 1 gives b; values outside 0..1 extrapolate past the ends.
     */
    private float lerp(float a, float b, float fraction) {
        return (1 - fraction) * a + fraction * b;
    }



    /**
     * Adds 0.5 so a later int cast rounds to nearest: 15dp at density 2.75 is 41.25 + 0.5 = 41.75,
     * cast to 41.
     */
    private float dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (float) (dp * scale + 0.5);
    }
}
