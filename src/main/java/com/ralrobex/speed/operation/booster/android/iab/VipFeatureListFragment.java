/*
 * Shows a fixed VIP feature list. onCreateView inflates layout d5 without attaching it, and
 * nothing is bound afterwards, so everything on screen comes from the layout itself.
 */
package com.ralrobex.speed.operation.booster.android.iab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.speed.operation.booster.R;
import com.brivetix.common.base.BaseFragment;

public class VipFeatureListFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container.
        return inflater.inflate(R.layout.d5, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Nothing is bound here; the inflated layout is shown as it is.
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Takes no arguments, so no state needs restoring on recreation.
     */
    public static VipFeatureListFragment newInstance() {
        return new VipFeatureListFragment();
    }
}
