/*
 * Shows the scanned MemoryJunk items in a RecyclerView through JunkItemAdapter and keeps a total
 * of the enabled items' sizes. The adapter gets a Runnable that recomputes that total, and the
 * total is also shown once when the view is created. The boost button only calls the step
 * callback; the items and their ticks are read back through getItems.
 */
package com.brivetix.app.modules.phoneBoost;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetix.common.base.BaseFragment;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.junk.JunkItemAdapter;
import com.ralrobex.speed.operation.booster.android.junk.cache.MemoryJunk;
import com.ralrobex.speed.operation.booster.android.m.p.PBActivity2;

import java.util.ArrayList;
import java.util.List;

import app.bootstrap.FileSizeFormatter;

/**
 * The scanned apps, each with a tick; the total counts the ticked ones and the button moves on.
 */
public class ScanResultFragment extends BaseFragment {
    private List<MemoryJunk> items = new ArrayList<>();
    private PBActivity2.StepCallback callback;
    private TextView totalText;

    /**
     * Call this before the view is created, because the adapter is built with the list held at
     * that time.
     */
    public void setItems(List<MemoryJunk> items) {
        this.items = items;
    }

    public List<MemoryJunk> getItems() {
        return items;
    }

    public void setCallback(PBActivity2.StepCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.phone_boost_scan_result_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        totalText = view.findViewById(R.id.phone_boost_result_total);
        RecyclerView list = view.findViewById(R.id.phone_boost_result_apps);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new JunkItemAdapter(items, new Runnable() {
            @Override
            public void run() {
                showTotal();
            }
        }));
        view.findViewById(R.id.phone_boost_result_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback must be set before the button can be tapped.
                callback.onComplete();
            }
        });
        showTotal();
    }

    private void showTotal() {
        // Only enabled items are summed, so unticking one lowers the total; with none ticked, the
        // formatted size of 0 is shown.
        long total = 0;
        for (MemoryJunk item : items) {
            if (item.isEnabled()) {
                total += item.getSize();
            }
        }
        totalText.setText(FileSizeFormatter.format(total));
    }
}
