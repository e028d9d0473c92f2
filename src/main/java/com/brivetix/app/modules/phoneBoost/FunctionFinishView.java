package com.brivetix.app.modules.phoneBoost;

import android.content.Context;
import android.util.AttributeSet;


public class FunctionFinishView extends android.widget.FrameLayout {
    public FunctionFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AnimEndListener listener;

    public void setShowSize(int size) {
    }

    public void setShowtext(CharSequence text) {
    }

    public void startAnimation(int delay) {
        if (listener != null) postDelayed(() -> listener.onAnimEnd(true), delay);
    }

    public void setAnimaEndListenner(AnimEndListener listener) {
        this.listener = listener;
    }

    public void playEndAnimation() {
    }

    public void release() {
    }

    public interface AnimEndListener {
        void onAnimEnd(boolean end);
    }
}
