/*
 * The adapter holds its own copy of the rows and binds each one to the power_app_list_row layout.
 * A tap on stop starts StopAppActivity for a result, so the hosting activity must handle request
 * 10001 and read EXTRA_PACKAGE from that result.
 */
package app.bootstrap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.ma.ProcessManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the apps screen: icon, label and a stop control. The control opens StopAppActivity for
 * request 10001, whose result names the stopped package.
 */
public class PowerAppAdapter extends RecyclerView.Adapter<PowerAppAdapter.Holder> {
    /**
     * The same key carries the package into StopAppActivity and back out in its result.
     */
    public static final String EXTRA_PACKAGE = "power_app_package_name";
    private final List<PowerAppItem> items = new ArrayList<>();

    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter; every
     * row is then rebound.
     */
    public void setItems(List<PowerAppItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.power_app_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PowerAppItem item = items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.label.setText(item.getLabel());
        // Rebinding replaces the listener, so a recycled row always stops the app it currently
        // shows.
        holder.stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's context is the one it was inflated from; it must be an Activity for
                // this cast and for startActivityForResult.
                Activity activity = (Activity) v.getContext();
                activity.startActivityForResult(new Intent(activity, StopAppActivity.class)
                        .putExtra(EXTRA_PACKAGE, item.getPackageName())
                        .putExtra(Intent.EXTRA_TITLE, item.getLabel()), 10001);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final View stop;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.power_app_row_icon);
            label = view.findViewById(R.id.power_app_row_label);
            // These ids must exist in power_app_list_row, or findViewById gives null and binding
            // fails.
            stop = view.findViewById(R.id.power_app_row_stop);
        }
    }

    /**
     * The detail step of a row: a small dialog titled with the app, whose button stops the app and
     * returns its package.
     */
    public static class StopAppActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
            setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
            Button stop = new Button(this);
            stop.setText(R.string.power_app_stop);
            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The process is stopped before the result is set, so the result arrives only
                    // after the stop call has returned.
                    ProcessManager.stopProcess(packageName);
                    // Leaving with back instead of the button keeps the default RESULT_CANCELED
                    // with no data.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_PACKAGE, packageName));
                    finish();
                }
            });
            // The button alone is the content view, with no layout file.
            setContentView(stop);
        }
    }
}
