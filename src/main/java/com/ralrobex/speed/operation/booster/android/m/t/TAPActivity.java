/*
 * Shows the terms screen. One link opens the privacy policy in PWActivity with its address and
 * title. Agreeing records the time in launchTime, stores the agreement flag, opens MainActivity
 * marked as entered by the user and closes this screen.
 */
package com.ralrobex.speed.operation.booster.android.m.t;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivetix.common.base.BaseActivity;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.m.s.PWActivity;

import app.bootstrap.PrefUtil;

/**
 * First-run terms screen. Agreeing is stored, so later starts go straight home.
 */
public class TAPActivity extends BaseActivity {
    /**
     * When the user agreed on this run; 0 on runs that did not show the terms.
     */
    public static long launchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_agreement);
        findViewById(R.id.terms_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays open under the policy page, so back returns to the terms.
                startActivity(new Intent(TAPActivity.this, PWActivity.class)
                        .putExtra("url", getString(R.string.privacy_policy_url))
                        .putExtra("title", getString(R.string.privacy_policy)));
            }
        });
        findViewById(R.id.terms_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTime = System.currentTimeMillis();
                // This flag is what later starts read to skip the terms.
                PrefUtil.putBoolean("is_agreed_terms", true);
                startActivity(new Intent(TAPActivity.this, MainActivity.class).putExtra("userEnter", true));
                // Finishing keeps back from MainActivity from returning to the terms.
                finish();
            }
        });
    }
}
