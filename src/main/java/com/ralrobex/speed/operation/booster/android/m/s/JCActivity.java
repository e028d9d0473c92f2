/*
 * Runs the junk clean in three stages over one shared list. A background scan sends each path it
 * reaches to the animated scan text, and its result fills the items list that the adapter shows,
 * then enables the clean button. A click starts a second background task that cleans the ticked
 * items, totals the bytes removed and credits each app package in the junk table. When that task
 * ends, the total is added to the stored saved-bytes counter and JTActivity opens with the
 * figures.
 */
package com.ralrobex.speed.operation.booster.android.m.s;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivetix.app.view.JunkCleanScanTextView;
import com.brivetix.common.base.BaseActivity;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.junk.JunkItemAdapter;
import com.ralrobex.speed.operation.booster.android.junk.JunkScanner;
import com.ralrobex.speed.operation.booster.android.junk.cache.AppCache;
import com.ralrobex.speed.operation.booster.android.junk.cache.JunkItem;
import com.ralrobex.speed.operation.booster.android.junk.cache.ResidualJunk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.bootstrap.BaseAsyncTask;
import app.bootstrap.DatabaseManager;
import app.bootstrap.FileSizeFormatter;
import app.bootstrap.PrefUtil;

/**
 * Junk clean screen: scans storage with its animations, lists the junk with a tick per item, cleans
 * the ticked items and hands the result to JTActivity.
 */
public class JCActivity extends BaseActivity {
    /**
     * Set to 1 when a clean ends with no junk clean time stored yet, otherwise 0. It is static, so
     * it outlives this activity, which finishes right after setting it.
     */
    public static int firstCleanFlag = 0;

    /**
     * The adapter was given this same list, so filling it and calling notifyDataSetChanged updates
     * the screen. The clean task also reads each item's tick from here.
     */
    private final List<JunkItem> items = new ArrayList<JunkItem>();
    /**
     * Bytes the scan found, kept as the base for the cleaned percentage in openFinish.
     */
    private long totalSize;
    private JunkCleanScanTextView scanText;
    private Button cleanButton;
    private JunkItemAdapter adapter;
    /**
     * Kept in a field so that onDestroy can cancel the scan.
     */
    private BaseAsyncTask<Object, String, List<JunkItem>> scanTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_clean_scan_and_list);
        Toolbar toolbar = findViewById(R.id.fi);
        toolbar.setTitle(getString(R.string.hs));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // Built here, with its text set before the first measure reads it.
        scanText = new JunkCleanScanTextView(this, null, 0);
        scanText.setText(getString(R.string.p7));
        scanText.setTextColor(Color.WHITE);
        ((FrameLayout) findViewById(R.id.junk_scan_path_holder)).addView(scanText);

        adapter = new JunkItemAdapter(items, null);
        RecyclerView list = findViewById(R.id.junk_item_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        cleanButton = findViewById(R.id.junk_clean_button);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before cleaning starts, so a second tap cannot run a second clean over
                // the same items.
                cleanButton.setEnabled(false);
                clean();
            }
        });

        // JunkScanner.scan runs in doInBackground. Each path its listener reports is passed
        // through publishProgress to applyProgress, and the returned list goes to showResult.
        scanTask = new BaseAsyncTask<Object, String, List<JunkItem>>() {
            @Override
            protected List<JunkItem> doInBackground(Object... params) {
                return JunkScanner.scan(JCActivity.this, new JunkScanner.Listener() {
                    @Override
                    public void onScanning(String path) {
                        publishProgress(path);
                    }
                });
            }

            @Override
            protected void applyProgress(String... values) {
                // Each publishProgress call carries one path, so only the first value is read.
                scanText.setText(values[0]);
            }

            @Override
            protected void onPostExecute(List<JunkItem> result) {
                showResult(result);
            }
        };
        scanTask.start();
    }

    /**
     * Takes the scan list into items and sums its size. splitSize turns that total into a number
     * and a unit for the two text views. The scan visuals are then ended, the list is refreshed
     * and cleaning is allowed.
     */
    private void showResult(List<JunkItem> result) {
        items.addAll(result);
        totalSize = JunkScanner.totalSize(result);
        String[] size = FileSizeFormatter.splitSize(totalSize);
        ((TextView) findViewById(R.id.junk_total_number)).setText(size[0]);
        ((TextView) findViewById(R.id.junk_total_unit)).setText(size[1]);
        // Removing the wave detaches it, which stops its endless animators.
        View wave = findViewById(R.id.junk_scan_wave);
        ((ViewGroup) wave.getParent()).removeView(wave);
        // Hiding the rotate view and the scan text leaves only the result and the list on screen.
        findViewById(R.id.junk_scan_rotate).setVisibility(View.GONE);
        scanText.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        cleanButton.setEnabled(true);
    }

    private void clean() {
        new BaseAsyncTask<Object, Void, Long>() {
            @Override
            protected Long doInBackground(Object... params) {
                // Counts only ticked items, in list order.
                long cleaned = 0;
                for (JunkItem item : items) {
                    // Unticked items are skipped and add nothing to the total.
                    if (!item.isEnabled()) {
                        continue;
                    }
                    // The size is read before clean(), so the count is what the item held before
                    // it was removed.
                    long size = item.getSize();
                    item.clean();
                    cleaned += size;
                    // The bytes are credited to a package. An AppCache gives its own package, and
                    // a ResidualJunk credits only the first of its listed packages. Any other kind
                    // of item credits none.
                    String packageName = item instanceof AppCache ? ((AppCache) item).packageName
                            : item instanceof ResidualJunk ? ((ResidualJunk) item).packageNames.get(0) : null;
                    if (packageName != null) {
                        DatabaseManager.getInstance().getJunkDao().addSize(packageName, size);
                    }
                }
                return cleaned;
            }

            @Override
            protected void onPostExecute(Long cleaned) {
                // The saved total grows across cleans, and a missing value counts as 0.
                PrefUtil.putLong("Bar_SAVED_TOTAL", PrefUtil.getLong("Bar_SAVED_TOTAL", 0L) + cleaned);
                // JTActivity stores the clean time, so none stored yet means this is the first clean.
                firstCleanFlag = PrefUtil.getLong("LAST_JUNK_CLEAN_TIME", 0L) == 0 ? 1 : 0;
                // The screen may have closed while the clean ran. The totals are still stored, but
                // no result screen opens.
                if (isAlive()) {
                    openFinish(cleaned);
                }
            }
        }.start();
    }

    private void openFinish(long cleaned) {
        Intent intent = new Intent(this, JTActivity.class);
        // splitSize gives a number and a unit for the result screen.
        intent.putExtra("resultSize", FileSizeFormatter.splitSize(cleaned));
        // Bytes become megabytes with two decimals in the US locale, so the decimal mark is always
        // a point. For example, 5242880 bytes gives "5.00".
        intent.putExtra("resultSizeMB", new String[]{String.format(Locale.US, "%.2f", cleaned / 1048576.0)});
        intent.putExtra("resultSizeAppScore", cleaned);
        // Whole-number division: 300 MB cleaned of 1000 MB found gives "30%". A zero scan total
        // gives "0%" instead of dividing by zero.
        intent.putExtra("resultPercent", (totalSize > 0 ? cleaned * 100 / totalSize : 0) + "%");
        // The source extra this screen was opened with is passed on unchanged.
        intent.putExtra("source", getIntent().getStringExtra("source"));
        startActivity(intent);
        // Finishing here means back from the result screen does not return to a finished clean.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is cancelled when the screen goes, whether or not it has finished.
        scanTask.cancelTask();
    }

    public interface Listener {
    }
}
