/*
 * Shows the percent freed by boost, or the other result string when the percent is 0. The text
 * grows from half size and fully transparent to full size over 800 ms. The step callback runs from
 * the animation's end action, so the next step waits until the growth is done.
 */
package com.brivetix.app.modules.phoneBoost;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetix.common.base.BaseFragment;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.p.PBActivity2;

/**
 * The bridge to the result screen: the freed percent grows into view, then the step ends.
 */
public class TransitionFragment extends BaseFragment {
    private static final long GROW_DURATION = 800;

    private PBActivity2.StepCallback callback;
    private int percent;

    public void setCallback(PBActivity2.StepCallback callback) {
        this.callback = callback;
    }

    /**
     * Usually set before the view exists; it is shown when the view is created.
     */
    public void setPercent(int percent) {
        // This value is read only in onViewCreated, so a later call does not change the text
        // already shown.
        this.percent = percent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.phone_boost_transition_percent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView text = view.findViewById(R.id.phone_boost_transition_text);
        // Nothing was freed after a fast scan or with no app ticked.
        text.setText(percent > 0 ? getString(R.string.result_boost_percent, percent + "%") : getString(R.string.p3));
        text.setAlpha(0f);
        text.setScaleX(.5f);
        text.setScaleY(.5f);
        // Alpha and both scales animate together from the values set just above; for example,
        // percent 25 shows the string with 25% filled in.
        ViewCompat.animate(text).alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(GROW_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                })
                .start();
    }
}
