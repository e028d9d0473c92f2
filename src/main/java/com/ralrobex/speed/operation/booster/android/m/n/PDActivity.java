/*
 * Shows usage totals built from the junk database, the first-launch time and four running totals
 * kept in preferences. onCreate finds the views, fills every text once through refreshStats, and
 * then hands the launch Intent to handleIntent; onNewIntent sends later Intents through the same
 * handler. Each total is put into a string resource and rendered as HTML. The boost total is the
 * same preference that the phone-boost screen adds to after each boost.
 */
package com.ralrobex.speed.operation.booster.android.m.n;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.d.a.AppJunkSize;
import com.ralrobex.speed.operation.booster.android.j.ltService;
import com.brivetix.common.base.BaseActivity;

import java.util.List;

import app.bootstrap.DatabaseManager;
import app.bootstrap.FileSizeFormatter;
import app.bootstrap.PrefUtil;

public class PDActivity extends BaseActivity implements View.OnClickListener {

    private CardView cardView;
    private TextView daysText;
    private TextView boostTotalText;
    private TextView savedText;
    private TextView privateText;
    private TextView riskyText;
    /**
     * Built up in refreshStats from the sizes of every junk record.
     */
    private long totalCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at);
        findViews();
        refreshStats();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Reads the "NotificationBar" extra from the launch Intent and from any later one.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra("NotificationBar");
            if ("protect".equals(action)) {
            }
        }
    }

    private void refreshStats() {

        List<AppJunkSize> list = DatabaseManager.getInstance().getJunkDao().getAll();
        // An empty table adds nothing to the total.
        for (AppJunkSize junk : list) {
            totalCacheSize += junk.getSize();
        }

        // Days since first launch, rounded up
        int days =
                (int) Math.ceil(1.0f * (System.currentTimeMillis() - ltService.getFirstLaunchTime()) / 86400000);
        daysText.setText(Html.fromHtml(getString(R.string.cn, days)));

        // Each missing preference defaults to 0. The boost and saved totals are byte counts shown
        // through FileSizeFormatter. The private and risky totals are placed into their strings as
        // plain numbers.
        long boostTotal = PrefUtil.getLong("Bar_BOOST_TOTAL", 0L);
        boostTotalText.setText(Html.fromHtml(getString(R.string.ci, FileSizeFormatter.format(boostTotal))));

        long savedTotal = PrefUtil.getLong("Bar_SAVED_TOTAL", 0L);
        savedText.setText(Html.fromHtml(getString(R.string.cp, FileSizeFormatter.format(savedTotal))));

        long privateTotal = PrefUtil.getLong("Bar_PRIVATE_TOTAL", 0L);
        privateText.setText(Html.fromHtml(getString(R.string.cl, privateTotal)));

        long riskyTotal = PrefUtil.getLong("Bar_RISKY_TOTAL", 0L);
        riskyText.setText(Html.fromHtml(getString(R.string.co, riskyTotal)));
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the closing animation.
        overridePendingTransition(0, 0);
    }

    private void findViews() {

        cardView = findViewById(R.id.jg);

        daysText = findViewById(R.id.jh);
        boostTotalText = findViewById(R.id.ji);
        savedText = findViewById(R.id.jj);
        privateText = findViewById(R.id.jk);
        riskyText = findViewById(R.id.jl);
    }

    @Override
    public void onClick(View v) {

    }
}
