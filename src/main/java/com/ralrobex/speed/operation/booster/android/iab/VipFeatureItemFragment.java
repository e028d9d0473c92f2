/*
 * Shows one VIP feature page. newInstance stores an index in the fragment's arguments, onCreate
 * reads it back into the index field, and onViewCreated binds the three views and picks an image
 * and description for that index. The index travels only through the arguments bundle, so both
 * sides must use the same key string. Every page gets the same title.
 */
package com.ralrobex.speed.operation.booster.android.iab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.brivetix.common.base.BaseFragment;

public class VipFeatureItemFragment extends BaseFragment {

    /**
     * Stays 0 when no arguments are set, and 0 matches no case in onViewCreated.
     */
    private int index;

    /**
     * These fields are null until onViewCreated calls bindViews. onCreateView only inflates the
     * layout.
     */
    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The key must match the one written in newInstance.
            index = args.getInt("index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.d4, container, false);
    }

    private void bindViews(View view) {
        imageView = view.findViewById(R.id.t6);
        titleView = view.findViewById(R.id.et);
        descriptionView = view.findViewById(R.id.pl);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the views below are used, since they are only bound here.
        bindViews(view);

        // The title is the same for every index. Only the image and description vary.
        titleView.setText(R.string.d9);
        // Example: newInstance(3) stores 3, so this switch shows drawable qv with string n2.
        // newInstance(7), or a fragment with no arguments, falls to default.
        switch (index) {
            case 1:
                imageView.setImageResource(R.drawable.ol);
                descriptionView.setText(R.string.n1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.sa);
                descriptionView.setText(R.string.n4);
                break;
            case 3:
                imageView.setImageResource(R.drawable.qv);
                descriptionView.setText(R.string.n2);
                break;
            case 4:
                imageView.setImageResource(R.drawable.s8);
                descriptionView.setText(R.string.n3);
                break;
            // For any index outside 1 to 4, the image and description keep whatever the layout
            // defines.
            default:
                break;
        }
    }

    /**
     * Passing the index through arguments lets it be restored when the fragment is recreated,
     * unlike a constructor parameter.
     */
    public static VipFeatureItemFragment newInstance(int index) {
        // newInstance is the only place the key is written. A fragment built with the plain
        // constructor has no arguments.
        Bundle args = new Bundle();
        args.putInt("index", index);

        VipFeatureItemFragment fragment = new VipFeatureItemFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
