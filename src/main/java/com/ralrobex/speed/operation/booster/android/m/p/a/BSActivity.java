/*
 * Hosts BatteryScanFragment in the scan container. When onAppsStopped receives a count, it stores
 * the count and calls onFunctionFinished from BaseHLGActivity. openResult sends that count as a
 * string to RActivity with result type 5 and passes the incoming source extra along. Because
 * stoppedCount is set before onFunctionFinished, an openResult reached from it sees the count.
 */
package com.ralrobex.speed.operation.booster.android.m.p.a;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brivetix.app.modules.hlg.BaseHLGActivity;
import com.brivetix.app.modules.powerOptimize.fragment.BatteryScanFragment;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.r.RActivity;
import com.ralrobex.speed.operation.booster.android.mo.FunctionType;

/**
 * Battery saver screen. It hosts the scan, whose end records the run and opens the result with
 * the number of apps stopped.
 */
public class BSActivity extends BaseHLGActivity {
    /**
     * Stays 0 until onAppsStopped runs, so a result opened before then shows 0.
     */
    private int stoppedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_saver_screen);
        Toolbar toolbar = findViewById(R.id.fi);
        toolbar.setTitle(R.string.battery_saver);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // replace runs on every onCreate, so a recreated activity also gets a fresh scan fragment
        // in place of any restored one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.battery_saver_scan_container, new BatteryScanFragment())
                .commit();
    }

    @Override
    protected FunctionType getFunctionType() {
        return FunctionType.BATTERY;
    }

    public void onAppsStopped(int count) {
        stoppedCount = count;
        onFunctionFinished();
    }

    @Override
    protected void openResult() {
        Intent intent = new Intent(getApplicationContext(), RActivity.class);
        // CLEAR_TOP closes the activities above an existing RActivity in the task instead of
        // stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("resultType", 5);
        // Sent as a string because RActivity reads resultSize with getStringExtra and parses it,
        // e.g. 4 stopped apps arrive as "4".
        intent.putExtra("resultSize", String.valueOf(stoppedCount));
        intent.putExtra("source", getIntent().getStringExtra("source"));
        startActivity(intent);
        // Finishing keeps this screen off the back stack, so Back from the result does not return
        // to the scan.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
