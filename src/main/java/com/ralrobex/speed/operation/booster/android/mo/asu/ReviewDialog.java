/*
 * Rating prompt with an animated score view and two buttons, reporting the chosen button to one
 * listener. Views and both scale animations are built in onCreate, so startAnimation,
 * stopAnimation and getScore need the dialog to have been shown first. Confirm reports true, then
 * plays a pulse on the button and an expanding round view that hides itself when done; cancel
 * dismisses and reports false.
 */
package com.ralrobex.speed.operation.booster.android.mo.asu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.brivetix.app.modules.AppScoreUtile.AppScoreAnimView;
import com.brivetix.app.modules.AppScoreUtile.AppScoreRoundView;

public class ReviewDialog extends Dialog {


    private Context context;
    private AppScoreAnimView animView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView scoreText;

    private OnResultListener listener;
    private String appName;

    private AnimatorSet confirmAnimator;
    private AnimatorSet roundAnimator;

    private AppScoreRoundView roundView;


    public ReviewDialog(@NonNull Context context,String appName) {
        super(context, R.style.f8);
        this.context = context;
        this.appName = appName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bc);
        initViews();
    }

    public void initViews(){
        cancelView = findViewById(R.id.mo);
        confirmView = findViewById(R.id.mq);
        scoreText = findViewById(R.id.ms);
        // The app name fills the format placeholder of the string resource.
        scoreText.setText(String.format(context.getResources().getString(R.string.of), appName));
        animView = findViewById(R.id.mt);
        roundView = findViewById(R.id.mp);

        // The confirm button grows from 80% to full size, and the round view swells from normal to
        // ten times its size.
        confirmAnimator = createScaleAnimator(confirmView, 0.8f, 1);
        roundAnimator = createScaleAnimator(roundView, 1f, 10f);

        setListeners();
    }

    private void setListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onResult(false);
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onResult(true);
                }

                // The listener is told first. Animators still running are then cancelled, so a
                // repeated press restarts them from the beginning instead of overlapping.
                if(confirmAnimator != null && confirmAnimator.isRunning()){
                    confirmAnimator.cancel();
                }

                if(roundAnimator != null && roundAnimator.isRunning()){
                    roundAnimator.cancel();
                }

                roundView.setVisibility(View.VISIBLE);
                confirmAnimator.start();
                roundAnimator.start();
            }
        });

        // A positive answer from the score view plays only the round swell, without the button
        // pulse.
        animView.setYesClickBtnListener(new AppScoreAnimView.OnYesClickListener() {
            @Override
            public void onYesClick(boolean isYes) {
                if(isYes){
                    roundView.setVisibility(View.VISIBLE);
                    roundAnimator.start();
                }
            }
        });

        // Cancelling an animator also fires onAnimationEnd, so the round view is hidden after the
        // swell either finishes or is cut short.
        roundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                roundView.setVisibility(View.GONE);
            }
        });

    }


    /**
     * 启动开始动画
     */
    public void startAnimation(){
        // The start is skipped while the score view is already animating, so repeated calls do not
        // restart it.
        if(!animView.isAnimating()){
            animView.startAnimation();
        }
    }

    public void stopAnimation(){
        animView.stopAnimation();
    }

    /**
     * Scales both axes of the view together from f to t in 300 ms.
     */
    private AnimatorSet createScaleAnimator(View view, float f, float t) {
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", f, t);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", f, t);
        AnimatorSet scaleAnimator = new AnimatorSet();
        scaleAnimator.setDuration(300);
        scaleAnimator.play(scaleAnimatorX).with(scaleAnimatorY);
        return scaleAnimator;
    }

    /**
     * Reads the score directly from the score view; callers branch on 0, 5 and any other value.
     */
    public int getScore(){
        return animView.getScore();
    }


    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public interface OnResultListener {
        void onResult(boolean isYes);
    }
}
