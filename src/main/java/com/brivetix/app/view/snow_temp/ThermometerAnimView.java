package com.brivetix.app.view.snow_temp;

import android.content.Context;
import android.util.AttributeSet;


public class ThermometerAnimView extends android.view.View {
    public ThermometerAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Listener listener;

    public void setListner(Listener listener) {
        this.listener = listener;
    }

    public void startAnim() {
        if (listener != null) listener.onFinish();
    }

    public void stopAnim() {
    }

    public interface Listener {
        void onFinish();
    }
}
