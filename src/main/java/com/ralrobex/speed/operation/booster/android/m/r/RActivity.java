/*
 * Reads resultType and the string extras resultSize, resultPercent and resultCurrentTemp from the
 * intent, then fills the title, main text and detail text for that type. An unknown type leaves
 * the layout as it is. Numbers arrive as strings and go through parse, which turns missing or
 * malformed values into 0. Every open posts coded message 8 on the default EventBus.
 */
package com.ralrobex.speed.operation.booster.android.m.r;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brivetix.common.base.BaseActivity;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.model.Wrappers;

import org.greenrobot.eventbus.EventBus;

/**
 * Result screen of every tool: resultType 2 junk clean, 3 phone boost, 4, 6 and 8 CPU cooler,
 * 5 battery saver.
 */
public class RActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_result);
        Toolbar toolbar = findViewById(R.id.fi);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView resultText = findViewById(R.id.result_text);
        TextView detailText = findViewById(R.id.result_detail);
        String size = getIntent().getStringExtra("resultSize");
        String percent = getIntent().getStringExtra("resultPercent");
        String temp = getIntent().getStringExtra("resultCurrentTemp");
        // 0, the default, matches no case, so the screen keeps the layout's own texts.
        int type = getIntent().getIntExtra("resultType", 0);
        switch (type) {
            case 2:
                setTitle(R.string.hs);
                // The size goes in as the string it arrived as. An empty or missing size picks
                // string lp instead.
                resultText.setText(TextUtils.isEmpty(size) ? getString(R.string.lp) : getString(R.string.result_junk, size));
                break;
            case 3:
                setTitle(R.string.jh);
                // For boost, the size string is the main text itself, with no resource text around
                // it.
                resultText.setText(TextUtils.isEmpty(size) ? getString(R.string.result_boost_none) : size);
                if (!TextUtils.isEmpty(percent)) {
                    detailText.setText(getString(R.string.result_boost_percent, percent));
                }
                break;
            case 4:
                setTitle(R.string.hr);
                // E.g. resultSize "12" shows e9 formatted with 12, while "abc" or a missing extra
                // shows it with 0.
                resultText.setText(getString(R.string.e9, parse(size)));
                break;
            case 8:
                setTitle(R.string.hr);
                resultText.setText(R.string.e_);
                break;
            case 6:
                setTitle(R.string.hr);
                resultText.setText(R.string.result_cpu_normal);
                break;
            case 5:
                setTitle(R.string.battery_saver);
                // BSActivity sends its stopped-app count here, so "4" is formatted as 4.
                resultText.setText(getString(R.string.result_battery, parse(size)));
                break;
            default:
                break;
        }
        // Placed after the switch so the temperature detail applies to all three CPU types
        // whenever a temperature was sent.
        if ((type == 4 || type == 6 || type == 8) && !TextUtils.isEmpty(temp)) {
            detailText.setText(getString(R.string.result_cpu_temp, parse(temp)));
        }
        findViewById(R.id.result_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Home offers the review prompt once it is back in front.
        EventBus.getDefault().post(new Wrappers.CodedMessage(8, getString(R.string.ut)));
    }

    private static int parse(String number) {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so a missing extra
            // gives 0 as well.
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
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
