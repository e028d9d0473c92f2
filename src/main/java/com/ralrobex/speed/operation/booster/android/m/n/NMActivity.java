/*
 * Shows a list of apps with a summary line and a status line, all fed from one PowerAppModel. In
 * onCreate the activity finds its views and wires the list, then subscribes to the model's item
 * and summary streams, which write into the views only while isAlive() holds. The status line is
 * re-read from the model on each resume and on an EventBus message with code 2. A result for
 * request 10001 removes the returned package from the model. The EventBus registration and the
 * subscriptions made in onCreate are both released in onDestroy.
 */
package com.ralrobex.speed.operation.booster.android.m.n;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.ma.shhlgmger;
import com.brivetix.common.base.BaseActivity;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;
import app.bootstrap.PowerAppAdapter;
import app.bootstrap.PowerAppItem;
import app.bootstrap.PowerAppModel;
import app.bootstrap.PowerSummary;
import org.greenrobot.eventbus.Subscribe;

public class NMActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private PowerAppAdapter adapter;
    private Toolbar toolbar;
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView totalText;
    private TextView detailText;
    private PowerAppModel model;
    private CompositeDisposable disposables;

    /**
     * findViews must run before setupToolbar and setupRecycler, because both use the view fields
     * it fills. The EventBus registration here is paired with the unregister in onDestroy.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);
        findViews();
        setupToolbar();
        setupRecycler();
        EventBus.getDefault().register(this);

        model = new PowerAppModel();
        // On a fresh instance disposables is still null, so the dispose only takes effect if a set
        // of subscriptions already exists; a new set then replaces it.
        if (disposables != null) disposables.dispose();
        disposables = new CompositeDisposable();
        disposables.add(model.getItems().subscribe(new Consumer<List<PowerAppItem>>() {
            @Override public void accept(List<PowerAppItem> items) throws Exception {
                // The isAlive guard stops a late emission from touching views after the activity
                // has gone. The first item list also hides the progress bar.
                if (isAlive()) {
                    progressBar.setVisibility(View.GONE);
                    adapter.setItems(items);
                }
            }
        }));
        // Each summary emission overwrites both text lines with that summary's total and detail.
        disposables.add(model.getSummary().subscribe(new Consumer<PowerSummary>() {
            @Override
            public void accept(PowerSummary summary) throws Exception {
                if (isAlive()) {
                    totalText.setText(summary.getTotal());
                    detailText.setText(summary.getDetail());
                }
            }
        }));

        // The singleton's start() is delayed by 500 ms from onCreate and is not cancelled if the
        // activity closes sooner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shhlgmger.getInstance().start();
            }
        }, 500);
    }

    @Override protected void onResume() {
        super.onResume();
        refreshStatus();
    }

    /**
     * A null status from the model falls back to a string resource, so the status line is never
     * left without text.
     */
    private void refreshStatus() {
        String status = model.getStatusText();

        if (status == null) status = getString(R.string.iq);
        statusText.setText(status);
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.ik);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupRecycler() {
        adapter = new PowerAppAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void findViews() {
        toolbar = findViewById(R.id.fi);
        statusText = findViewById(R.id.ig);
        totalText = findViewById(R.id.ih);
        detailText = findViewById(R.id.ii);
        recyclerView = findViewById(R.id.ij);
        progressBar = findViewById(R.id.ik);
    }

    /**
     * Messages with any code other than 2 are ignored. Code 2 re-reads the status the same way
     * onResume does.
     */
    @Subscribe public void onEvent(com.ralrobex.speed.operation.booster.android.model.Wrappers.CodedMessage message) {
        if (message.code == 2) {
            refreshStatus();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 10001 is handled. A missing Intent is skipped;
        // otherwise the package name read from the extra is passed to removeApp as it is, even if
        // it is null.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            if (data != null) {
                String packageName = data.getStringExtra("power_app_package_name");
                model.removeApp(packageName);
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing here ends both model subscriptions, so their callbacks stop after teardown.
        disposables.dispose();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's up button acts like the system back key.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
