package com.brivetix.app.modules.AppScoreUtile;

import android.content.Context;
import android.util.AttributeSet;


public class AppScoreAnimView extends android.view.View {
    public AppScoreAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnYesClickListener listener;
    private boolean animating;

    public void setYesClickBtnListener(OnYesClickListener listener) {
        this.listener = listener;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation() {
        animating = false;
    }

    public int getScore() {
        return 0;
    }

    public interface OnYesClickListener {
        void onYesClick(boolean isYes);
    }
}
