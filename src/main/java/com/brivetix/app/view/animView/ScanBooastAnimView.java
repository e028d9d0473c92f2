package com.brivetix.app.view.animView;

import android.content.Context;
import android.util.AttributeSet;
import com.ralrobex.speed.operation.booster.android.junk.cache.MemoryJunk;
import java.util.List;
import bootstrap.AnimConstants;

public class ScanBooastAnimView extends android.view.View {
    public ScanBooastAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AnimListener animListener;

    public void setListen(TextListener listener) {
    }

    public void setListener(AnimListener listener) {
        this.animListener = listener;
    }

    public void startAnim() {
    }

    public void stopAnim() {
    }

    public void release() {
    }

    public void playStage(AnimConstants.Stage stage) {
        if (animListener != null) post(animListener::onAnimEnd);
    }

    public void setBitmaps(List<MemoryJunk> items) {
    }

    public void setNextUtid(long bytes) {
    }

    public void setProgress(int percent) {
        if (percent >= 100 && animListener != null) animListener.onProgressEnd();
    }

    public interface TextListener {
        void onTextChanged(String str1, String str2);
    }

    public interface AnimListener {
        void onAnimStart();

        void onAnimEnd();

        void onProgressEnd();
    }
}
