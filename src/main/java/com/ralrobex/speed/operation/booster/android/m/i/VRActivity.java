/*
 * Shows a subscription confirmation: the plan name and purchase date of the current purchase held
 * by iabmger, refreshed each time the screen resumes. Views are bound before the toolbar is
 * configured, because setupToolbar uses the bound toolbar field. The "purchased" extra, which
 * VActivity sets after a successful buy, changes back navigation so that MainActivity restarts in
 * a fresh task.
 */
package com.ralrobex.speed.operation.booster.android.m.i;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.iab.uil.prch;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.ma.iabmger;
import com.brivetix.common.base.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.bootstrap.PrefUtil;

public class VRActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView planView;
    private TextView dateView;
    private ImageView bannerView;
    private TextView featureView1;
    private TextView featureView2;
    private TextView featureView3;
    private TextView featureView4;
    /**
     * Read from the intent extra; false when the extra is absent.
     */
    private boolean purchased;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);
        purchased = getIntent().getBooleanExtra("purchased", false);
        bindViews();
        setupToolbar();
    }

    @Override protected void onResume() {
        super.onResume();
        showPurchaseInfo();
    }

    private void showPurchaseInfo() {
        prch purchase = iabmger.getInstance().getPurchase();
        long purchaseTime = purchase.getPurchaseTime();
        String sku = purchase.getSku();

        String productName;

        // Any SKU other than the monthly one, null included, gets the annual title; titles come
        // from preferences, with fixed English defaults.
        if ("com.brivetix.app.monthly_vip".equals(sku)) {
            productName = PrefUtil.getString("key_month_title",
                    "Monthly Premium");
        } else {
            productName = PrefUtil.getString("key_annual_title",
                    "Annual Premium 30% off");
        }

        // Date-only format in the default locale; the time of day is not shown.
        DateFormat dateTimeInstance = SimpleDateFormat.getDateInstance();
        Date key_vip_priceing = new Date(purchaseTime);
        dateView.setText(getString(R.string.kf, dateTimeInstance.format(key_vip_priceing)));
        planView.setText(getString(R.string.lq, productName));
    }

    private void setupToolbar() {
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.u7);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.fi);
        bannerView = findViewById(R.id.le);
        planView = findViewById(R.id.lf);
        dateView = findViewById(R.id.lg);
        featureView1 = findViewById(R.id.lh);
        featureView2 = findViewById(R.id.li);
        featureView3 = findViewById(R.id.lj);
        featureView4 = findViewById(R.id.lk);
    }

    @Override public void onBackPressed() {
        // CLEAR_TASK together with NEW_TASK replaces the whole task with MainActivity, so back
        // cannot reach earlier screens; without the extra, back behaves normally.
        if (purchased) {
            Intent parentIntent = new Intent(this, MainActivity.class);
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(parentIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
