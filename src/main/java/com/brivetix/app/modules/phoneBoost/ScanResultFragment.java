package com.brivetix.app.modules.phoneBoost;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetix.common.base.BaseFragment;
import com.ralrobex.speed.operation.booster.R;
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
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.phone_boost_scan_result_app_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final MemoryJunk item = items.get(position);
                View row = holder.itemView;
                ((ImageView) row.findViewById(R.id.phone_boost_row_icon)).setImageDrawable(item.getIconDrawable());
                ((TextView) row.findViewById(R.id.phone_boost_row_title)).setText(item.getTitle());
                ((TextView) row.findViewById(R.id.phone_boost_row_size)).setText(FileSizeFormatter.format(item.getSize()));
                CheckBox tick = row.findViewById(R.id.phone_boost_row_tick);
                // A recycled row still carries the listener of the item it showed before.
                tick.setOnCheckedChangeListener(null);
                tick.setChecked(item.isEnabled());
                tick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.setEnabled(isChecked);
                        showTotal();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        view.findViewById(R.id.phone_boost_result_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onComplete();
            }
        });
        showTotal();
    }

    private void showTotal() {
        long total = 0;
        for (MemoryJunk item : items) {
            if (item.isEnabled()) {
                total += item.getSize();
            }
        }
        totalText.setText(FileSizeFormatter.format(total));
    }
}
