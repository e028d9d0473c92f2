/*
 * RecyclerView adapter over a list of junk items owned by the caller. Each row shows an icon, a
 * title and a formatted size, and its tick writes straight into the item's enabled flag. The
 * adapter keeps the list by reference and copies nothing, so the caller must call the notify
 * methods after changing it. onTickChanged lets the caller recompute totals from the items.
 */
package com.ralrobex.speed.operation.booster.android.junk;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.junk.cache.JunkItem;

import java.util.List;

import app.bootstrap.FileSizeFormatter;

/**
 * Rows of junk items (junk clean and phone boost): icon, title, size and a tick bound to
 * JunkItem.setEnabled.
 */
public class JunkItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<? extends JunkItem> items;
    private final Runnable onTickChanged;

    /**
     * onTickChanged, when not null, runs after the user ticks or unticks a row.
     */
    public JunkItemAdapter(List<? extends JunkItem> items, Runnable onTickChanged) {
        this.items = items;
        this.onTickChanged = onTickChanged;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract. Views are
        // looked up again in every onBindViewHolder rather than cached in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.junk_item_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final JunkItem item = items.get(position);
        View row = holder.itemView;
        ((ImageView) row.findViewById(R.id.junk_item_icon)).setImageDrawable(item.getIconDrawable());
        ((TextView) row.findViewById(R.id.junk_item_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.junk_item_size)).setText(FileSizeFormatter.format(item.getSize()));
        CheckBox tick = row.findViewById(R.id.junk_item_tick);
        // A recycled row still carries the listener of the item it showed before.
        tick.setOnCheckedChangeListener(null);
        // setChecked runs while no listener is set, so showing the stored state neither writes
        // into the item nor fires onTickChanged.
        tick.setChecked(item.isEnabled());
        tick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes to the item captured at bind time, which is the item this row currently
                // shows.
                item.setEnabled(isChecked);
                if (onTickChanged != null) {
                    onTickChanged.run();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
