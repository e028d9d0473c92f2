/*
 * Shows a circular widget made of three tinted ring images, a fan image and three text views. It
 * steps through numbered states, and each state restyles the rings and text, starts rotation
 * animations and reports the new state to an optional listener. The child layout is inflated once,
 * on the first measure with a non-zero width, and the images are sized from two thirds of that
 * width. The InflateListener fires at that point, and the view references are null before it.
 * State 0 moves itself to 1 after a two-second intro, and state 2 moves itself to 3 after a
 * five-second fan spin. A click flag follows the states and is read through isCanClick, and
 * detaching from the window ends the ring loop and the dot animation.
 */
package com.brivetix.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;

public class FanCircleView extends FrameLayout {

    private String TAG = "FanCircleView";

    private ImageView outerRing = null;
    private ImageView middleRing = null;
    private ImageView innerRing = null;
    private ImageView fanImage = null;
    private TextView statusText = null;
    private TextView messageText = null;
    private TextView hintText = null;

    /**
     * Starts at -1, which matches no state, so the first setState call with any of 0 to 4 runs its
     * handler.
     */
    private int currentState = -1;
    /**
     * Measuring can repeat many times, so this flag makes the child layout get inflated and added
     * only once.
     */
    private boolean sizeReady = false;

    /**
     * The endless two-ring rotation shared by the ready, result and idle states. It is kept so
     * that a new start can end the old set and detaching can stop it.
     */
    private AnimatorSet freeAnimatorSet = null;
    /**
     * Built during the first intro and reused afterwards; its update listener writes the dotted
     * loading text.
     */
    private ValueAnimator loadingAnimator = null;

    /**
     * Target edge length in pixels for the outer ring; the other images are scaled relative to it.
     */
    private int fanSize = 0;
    private int innerSize = 0;

    /**
     * True only while the current state accepts a tap. Outside code reads it through isCanClick,
     * because the setter is private.
     */
    private boolean canClick = false;


    /**
     * Result texts. When they are empty at result time they are filled from BoostInfoManager, and
     * the filled values are then kept for later results.
     */
    private String title = "";
    private String subtitle = "";

    private StateListener stateListener = null;
    private InflateListener inflateListener = null;

    public FanCircleView(@NonNull Context context) {
        super(context);
    }

    public FanCircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FanCircleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FanCircleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimators();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measuring may report a width of 0 at first, so inflation waits for the first pass with a
        // real width. Example: a width of 900 px gives fanSize (int)(900 * 0.6667) = 600.
        if (!sizeReady && getMeasuredWidth() > 0) {
            sizeReady = true;
            fanSize = (int) (getMeasuredWidth() * 0.6667f);

            inflateView(getContext());
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Each state handler calls the listener first, with the new state number; passing null stops
     * the callbacks.
     */
    public void setStateChangeListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Must be set before the first measure with a real width, because onInflated is sent only
     * once, right after the child views are bound and sized.
     */
    public void setOnFanCircleViewInflateListener(InflateListener inflateListener) {
        this.inflateListener = inflateListener;
    }

    //主标题；副标题
    public void setTitles(String titleText, String subtitleText) {
        // Non-empty values are used by the result state instead of the BoostInfoManager texts, so
        // set them before state 3 is shown.
        title = titleText;
        subtitle = subtitleText;
    }

    /**
     * inflate the ring layout once the view width is known
     */
    private void inflateView(Context context) {
        // Inflated with attachToRoot false and added by hand, so the child can be given
        // wrap-content size and horizontal centering.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.cm, this, false);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // addView must come before binding, because findViewById searches only views already in
        // this hierarchy. Binding must also come before initFanImages, which changes the bound
        // images' layout params.
        addView(contentView, params);
        //bind view
        bindViews();
        //init action view images
        initFanImages();

        // Fires once, after the views are bound and sized, so the listener may safely call
        // setState from here.
        if (inflateListener != null)
            inflateListener.onInflated();
    }


    private void bindViews() {
        outerRing = findViewById(R.id.r_);
        middleRing = findViewById(R.id.ra);
        innerRing = findViewById(R.id.rb);
        fanImage = findViewById(R.id.rc);
        statusText = findViewById(R.id.re);//loading text
        messageText = findViewById(R.id.rd);//circle main title
        hintText = findViewById(R.id.rf);//circle sub title
    }

    public boolean isCanClick() {
        return canClick;
    }

    private void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }


    /**
     * Reads only the pixel widths of the four drawables. It then scales each image view to keep
     * its size ratio to the outer ring, which becomes a fanSize square.
     */
    private void initFanImages() {
        Resources resources = getResources();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth without allocating bitmap pixels. The one options
        // object is reused, and each decode overwrites outWidth before it is read.
        options.inJustDecodeBounds = true;

        int outWidth = measureImageWidth(resources, R.drawable.x5, options);
        int middleWidth = measureImageWidth(resources, R.drawable.tz, options);
        int innerWidth = measureImageWidth(resources, R.drawable.t3, options);
        int fanImageWidth = measureImageWidth(resources, R.drawable.sq, options);

        Log.d(TAG, "outWidth = " + outWidth +
                ", middleWidth = " + middleWidth +
                ", innerWidth = " + innerWidth +
                ", fanImageWidth = " + fanImageWidth);

        resizeImage(fanSize, outWidth, outWidth, outerRing);
        resizeImage(fanSize, outWidth, middleWidth, middleRing);
        // Example: an outer width of 300 px, an inner width of 180 px and a fanSize of 600 give an
        // inner ring of (int)(180 / 300.0 * 600) = 360 px.
        innerSize = resizeImage(fanSize, outWidth, innerWidth, innerRing);
        resizeImage(fanSize, outWidth, fanImageWidth, fanImage);
    }

    private int measureImageWidth(Resources resources, int drawableId, BitmapFactory.Options options) {
        BitmapFactory.decodeResource(resources, drawableId, options);
        return options.outWidth;
    }

    /**
     * Scales width by stageSize / outWidth, sets the view's params to a square of that size and
     * returns the size. The division is done in double so that ratios below one are not truncated
     * to zero before scaling.
     */
    private int resizeImage(int stageSize, int outWidth, int width, ImageView image) {
        ViewGroup.LayoutParams imageParams = image.getLayoutParams();
        int resizeWidth = (int) ((double) width / outWidth * stageSize);
        imageParams.width = resizeWidth;
        imageParams.height = resizeWidth;
        return resizeWidth;
    }

    private void setTipTextRes(int resId, float textSize, int color) {
        setTipText(this.getResources().getString(resId), textSize, color);
    }

    /**
     * Styles only the centre title; the size is in scaled pixels, the unit
     * TextView.setTextSize(float) uses.
     */
    private void setTipText(String tip, float textSize, int color) {

        messageText.setTextSize(textSize);
        messageText.setText(tip);
        messageText.setTextColor(color);
    }

    // 0 first in, 1 ready, 2 scanning, 3 result, 4 idle
    public void setState(int state) {
        if (currentState == state) {
            return;
        }
        currentState = state;

        switch (currentState) {
            case 0:
                showFirstIn();
                break;

            case 4:
                showStateIdle();
                break;

            case 1:
                showStateReady();
                break;

            case 2:
                showStateScanning();
                break;

            case 3:
                showStateResult();
                break;
        }
    }

    /**
     * Loads the three ring drawables afresh and tints each one with the colour; the fan image
     * keeps its own colours.
     */
    private void setDrawableColor(int color) {
        outerRing.setImageDrawable(tintDrawable(getResources().getDrawable(R.drawable.x5), color));
        middleRing.setImageDrawable(tintDrawable(getResources().getDrawable(R.drawable.tz), color));
        innerRing.setImageDrawable(tintDrawable(getResources().getDrawable(R.drawable.t3), color));
    }

    private void showFirstIn() {
        // Taps are off during the intro; the intro animator's end listener turns them back on.
        setCanClick(false);
        if (stateListener != null) {
            stateListener.onStateChanged(currentState);
        }
        statusText.setVisibility(View.VISIBLE);

        fanImage.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        // The loading string feeds both the dotted status line and the centre title. The title
        // stays hidden here and is overwritten when the ready state sets its own text.
        String loadingTip = getResources().getString(R.string.p7);
        int color = getResources().getColor(R.color.cd);
        setDrawableColor(color);
//      ----------------circle center main title
        setTipTextRes(R.string.p7, 20f, color);
        statusText.setTextSize(20f);
//        ---------------- circle bottom  loading...
        statusText.setTextColor(color);
        statusText.setText(loadingTip);
//      -------------------- circle bottom animated dots
        startAnalyseAnimation(loadingTip, 2000L);

//      --------------------stop the dots animation after 2 seconds
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread two seconds later, when the intro rotation also ends, so
                // the dots cycle through their 2000 ms loop once.
                onFirstInDelayEnd();
            }
        }, 2000L);


        // re-enables clicking and moves to the ready state when it ends
        AnimatorSet firstInAnimator = new AnimatorSet();

        firstInAnimator.addListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.e(TAG, "handleStateFirstIn, end");
                setCanClick(true);
                // Moves on to the ready state by itself. This nested call notifies the listener
                // again, now with state 1.
                setState(1);

            }
        });
//       ------------------1.outer ring rotate   2000L
        ObjectAnimator outerAnimator = ObjectAnimator.ofFloat(outerRing, "rotation", 0f, 120f);
        // Over the same 2000 ms the outer ring turns clockwise from 0 to 120 degrees and the
        // middle ring turns counter-clockwise from 0 to -120.
        outerAnimator.setDuration(2000L);
        outerAnimator.setInterpolator(new LinearInterpolator());
        outerAnimator.setRepeatMode(ObjectAnimator.RESTART);
//       ------------------2.middle ring rotate
        ObjectAnimator middleAnimator = ObjectAnimator.ofFloat(middleRing, "rotation", 0f, -120f);
        middleAnimator.setDuration(2000L);
        middleAnimator.setInterpolator(new LinearInterpolator());
        middleAnimator.setRepeatMode(ObjectAnimator.RESTART);

        // Both rotations start together, so the set ends and its listener fires after 2000 ms.
        firstInAnimator.play(outerAnimator).with(middleAnimator);

        firstInAnimator.start();


    }

    private void showStateReady() {
        // Ready accepts taps at once, and its 8000 ms free rotation replaces any rotation already
        // running.
        setCanClick(true);
        if (stateListener != null)
            stateListener.onStateChanged(currentState);

        statusText.setVisibility(View.GONE);

        fanImage.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);

        int color = getResources().getColor(R.color.cd);
        setDrawableColor(color);
        setTipTextRes(R.string.p6, 20f, color);
        startFreeAnimation(8000L);
    }

    private void showStateScanning() {
        setCanClick(false);
        if (stateListener != null)
            stateListener.onStateChanged(currentState);

        // Puts the fan back to full size before it is shown, in case an earlier scan left it
        // shrunk.
        resetFanScale();
        messageText.setVisibility(View.GONE);
        fanImage.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);

        setDrawableColor(getResources().getColor(R.color.cd));

        Log.e(TAG, "visible = " + (fanImage.getVisibility() == View.VISIBLE)
                + ", scaleX = " + fanImage.getScaleX()
                + ", scaleY = " + fanImage.getScaleY()
                + ", alpha = " + fanImage.getAlpha());

        // The evaluator keeps its angle in its own RotationConfig and returns that same object
        // from every call, so the angle builds up step by step across frames.
        final RotationConfig start = new RotationConfig();
        final RotationConfig end = new RotationConfig();
        end.angle = 360;
        final float slowDownStart = 0.8f;

        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator() {
            private RotationConfig config = new RotationConfig();

            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return rotationFor(fraction, (RotationConfig) startValue, (RotationConfig) endValue);
            }

            // speeds up, holds the speed, then slows down
            public RotationConfig rotationFor(float fraction, RotationConfig startValue, RotationConfig endValue) {
                // Each call adds a step of whole degrees and wraps the angle to 0..359, so the
                // speed is measured in degrees per evaluated frame. Up to fraction 0.4 the step
                // rises along a sine toward incrementBase: at 0.2 it is (int)(sin(pi/4) * 20) =
                // 14. Between 0.4 and 0.8 the last step is held. After 0.8 it falls along the
                // sine: at 0.9 progress is 1.5, which gives 14, and at 1.0 the step is 0. A
                // fraction of exactly 0 changes nothing.
                if (fraction > 0 && fraction < 0.4f) {
                    config.increment = (int) (Math.sin(fraction * (Math.PI / 2) / 0.4f) * config.incrementBase);
                    config.angle = (config.angle + config.increment) % 360;
                } else if (fraction >= 0.4f && fraction <= slowDownStart) {
                    config.angle = (config.angle + config.increment) % 360;
                } else if (fraction > slowDownStart) {
                    float slowDownSpan = 1f - slowDownStart;
                    float progress = (slowDownSpan - (1f - fraction)) / slowDownSpan + 1;
                    config.increment = (int) (Math.sin(progress * (Math.PI / 2)) * config.incrementBase);
                    config.angle = (config.angle + config.increment) % 360;
                }

                Log.d(TAG, "fraction = " + fraction + ", config = " + config);

                return config;
            }

        }, start, end);
        // Linear timing makes the fraction equal to the elapsed share of the 5000 ms, so the three
        // phases last about 2000, 2000 and 1000 ms.
        animator.setInterpolator(new LinearInterpolator());

        long scanDuration = 5000L;
        animator.setDuration(scanDuration);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the spin finishes, the fan shrinks to nothing over 300 ms. Only then is it
                // hidden, restored to full scale and followed by the result state.
                ViewCompat.animate(fanImage)
                        .scaleX(0f).scaleY(0f).setDuration(300L).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        resetFanScale();
                        fanImage.setVisibility(View.GONE);
                        messageText.setVisibility(View.VISIBLE);
                        setState(3);
                    }
                }).start();
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is the evaluator's shared config, so its angle is the running
                // total after this frame's step.
                RotationConfig config = (RotationConfig) animation.getAnimatedValue();
                fanImage.setRotation(config.angle);
            }
        });


        animator.start();
    }

    private void resetFanScale() {
        fanImage.setScaleX(1f);
        fanImage.setScaleY(1f);
    }

    //result state
    private void showStateResult() {
        // Taps stay off, as the scanning state left them, until the title's pop-in finishes.
        if (stateListener != null)
            stateListener.onStateChanged(currentState);

        messageText.setVisibility(View.VISIBLE);
        fanImage.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);

        hintText.setTextSize(15f);
        // An empty text falls back to BoostInfoManager, and the fallback is stored in the field.
        // Later result states reuse it unless setTitles replaces it.
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = BoostInfoManager.getResultSubtitle();
        }
        int color = getResources().getColor(R.color.cd);

        if (TextUtils.isEmpty(title)) {
            title = BoostInfoManager.getResultTitle();
        }
        setTipText(title, 30f, color);
        hintText.setText(subtitle);

        // Title and subtitle start invisible at scale 0, then grow and fade in together over 300
        // ms; the title's end action turns taps back on.
        messageText.setScaleX(0f);
        messageText.setScaleY(0f);
        messageText.setAlpha(0f);
        ViewCompat.animate(messageText).alpha(1.0f).scaleX(1f).scaleY(1f)
                .setDuration(300L).withEndAction(new Runnable() {
            @Override
            public void run() {
                setCanClick(true);
            }
        });

        hintText.setScaleX(0f);
        hintText.setScaleY(0f);
        hintText.setAlpha(0f);
        ViewCompat.animate(hintText).alpha(1.0f).scaleX(1f).scaleY(1f)
                .setDuration(300L).start();

        setDrawableColor(color);
        startFreeAnimation(8000L); //circle forever rotate
    }

    /**
     * Idle state: clickable, rings tinted with a different color and a white title.
     */
    private void showStateIdle() {
        setCanClick(true);

        if (stateListener != null)
            stateListener.onStateChanged(currentState);

        fanImage.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);

        // Idle tints the rings with R.color.aa instead of R.color.cd, which the other states use.
        setDrawableColor(getResources().getColor(R.color.aa));
//        -------------circle forever rotate, one cycle 8000
        startFreeAnimation(8000L);
        setTipTextRes(R.string.p3, 20f, Color.WHITE);
    }

    /**
     * Cycles the status text through zero to three trailing dots. ofInt(0, 4) spread over the
     * duration yields 0 to 3 for about a quarter each (500 ms out of 2000 ms). The value 4 appears
     * only at the very end, where 4 % 4 shows the plain text. The animator is built once, and
     * later calls only restart it, keeping the first call's baseText and duration.
     */
    private void startAnalyseAnimation(final String baseText, long duration) {
        if (loadingAnimator != null) {
            loadingAnimator.start();
        } else {
            loadingAnimator = ValueAnimator.ofInt(0, 4);
            loadingAnimator.setDuration(duration);
            loadingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.e(TAG, "doAnalyseAnimation, end");
                }
            });

            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();

                    switch (value % 4) {
                        case 0:
                            statusText.setText(String.valueOf(baseText));
                            break;
                        case 1:
                            statusText.setText(String.valueOf(baseText + "."));
                            break;
                        case 2:
                            statusText.setText(String.valueOf(baseText + ".."));
                            break;
                        case 3:
                            statusText.setText(String.valueOf(baseText + "..."));
                            break;
                        default:
                            break;
                    }
                }
            });
            // Repeats until cancelAnimator ends it; for the intro that happens after 2000 ms
            // through onFirstInDelayEnd.
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
            loadingAnimator.start();
        }
    }

    private void setGravityCenter(TextView tv) {
        tv.setPadding(0, 0, 0, 0);
        tv.setGravity(Gravity.CENTER);
    }

    /**
     * Wrapping makes the drawable accept DrawableCompat tinting. The wrapped object is returned
     * because the tint is set on it.
     */
    private Drawable tintDrawable(Drawable d, int color) {
        d = DrawableCompat.wrap(d);
        DrawableCompat.setTint(d, color);
        return d;
    }


    private void onFirstInDelayEnd() { // loading dots animator stop
        cancelAnimator(loadingAnimator);
    }

    /**
     * Ends a running set first so that two sets never drive the same rings, then builds a new one.
     * The keyframes move 240 degrees up to fraction 0.6711, jump one degree, then move 119 more,
     * about 5369 ms and 2631 ms in an 8000 ms cycle. The end value 480 is the start value 120 plus
     * 360, so each restart lands on the same on-screen angle.
     */
    private void startFreeAnimation(long duration) {
        if (freeAnimatorSet != null && freeAnimatorSet.isRunning()) {
            freeAnimatorSet.end();
        }

        freeAnimatorSet = new AnimatorSet();
        freeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.e(TAG, "handleStateFreeAble, end");
            }
        });
//       ------------------circle animation rotate clockwise
        Keyframe kf0 = Keyframe.ofFloat(0, 120);
        Keyframe kf1 = Keyframe.ofFloat(.6711f, 360);
        Keyframe kf2 = Keyframe.ofFloat(.67111f, 361);
        Keyframe kf3 = Keyframe.ofFloat(1, 480);
        PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofKeyframe(View.ROTATION, kf0, kf1, kf2, kf3);
//       ------------------circle animation rotate anticlockwise
        Keyframe kf0_1 = Keyframe.ofFloat(0, -120);
        Keyframe kf1_1 = Keyframe.ofFloat(.6711f, -360);
        Keyframe kf2_1 = Keyframe.ofFloat(.67111f, -361);
        Keyframe kf3_1 = Keyframe.ofFloat(1, -480);
        PropertyValuesHolder pvhRight = PropertyValuesHolder.ofKeyframe(View.ROTATION, kf0_1, kf1_1, kf2_1, kf3_1);

        // The outer ring takes pvhRight, the negative keyframes, and turns counter-clockwise; the
        // middle ring takes pvhLeft and turns clockwise.
        ObjectAnimator fanAnimatorLeft = ObjectAnimator.ofPropertyValuesHolder(outerRing, pvhRight);
        fanAnimatorLeft.setDuration(duration);
        fanAnimatorLeft.setInterpolator(new LinearInterpolator());
        fanAnimatorLeft.setRepeatMode(ObjectAnimator.RESTART);
        fanAnimatorLeft.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator fanAnimatorRight = ObjectAnimator.ofPropertyValuesHolder(middleRing, pvhLeft);
        fanAnimatorRight.setDuration(duration);
        fanAnimatorRight.setInterpolator(new LinearInterpolator());
        fanAnimatorRight.setRepeatMode(ObjectAnimator.RESTART);
        fanAnimatorRight.setRepeatCount(ObjectAnimator.INFINITE);

        freeAnimatorSet.play(fanAnimatorLeft).with(fanAnimatorRight);
        freeAnimatorSet.start();
    }

    /**
     * Called on detach. It ends only the ring loop and the dot animator, and end() moves each one
     * to its final value.
     */
    private void stopAnimators() {
        if (freeAnimatorSet != null && freeAnimatorSet.isRunning()) {
            freeAnimatorSet.end();
            freeAnimatorSet.setTarget(null);
        }
        cancelAnimator(loadingAnimator);
    }

    /**
     * Ignores null or stopped animators. end() applies the final value, so for the dot animator
     * the listener receives 4 and leaves the plain text without dots.
     */
    private void cancelAnimator(ValueAnimator va) {
        if (va != null && va.isRunning()) {
            va.end();
            va.setTarget(null);
        }
    }

    /**
     * Receives the state number from every state handler, before that handler changes any view.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    public interface InflateListener {
        void onInflated();
    }

    /**
     * Mutable step state for the scan spin. incrementBase is the largest step in degrees,
     * increment is the current step and angle is the running angle, kept below 360.
     */
    class RotationConfig {
        int incrementBase = 20;
        int increment;
        int angle;

        @Override
        public String toString() {
            return "RotationConfig{" +
                    "angle=" + angle +
                    ", incrementBase=" + incrementBase +
                    '}';
        }
    }

}
