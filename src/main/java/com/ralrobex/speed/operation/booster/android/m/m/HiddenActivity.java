/*
 * Routes app entry. An update action is handed to UpdateManager and the activity closes. Otherwise
 * an activation event is logged, and the user goes to the terms screen until agreement is stored,
 * or to MainActivity flagged as a user entry.
 */
package com.ralrobex.speed.operation.booster.android.m.m;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.t.TAPActivity;

import bootstrap.UpdateManager;
import app.bootstrap.Analytics;
import app.bootstrap.PrefUtil;

public class HiddenActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        Intent intent = getIntent();
        String action = intent.getAction();
        // The update branch returns early, so no activation event is logged for it.
        if ("action_update".equals(action)) {
            UpdateManager.getInstance().handleUpdate(this);
            finish();
            return;
        }
        Analytics.logEvent("real_active", null, null, null);
        try {
            boolean readAgreeTerms =
                    PrefUtil.getBoolean(this, "is_agreed_terms", false);
            if (!readAgreeTerms) {
                startActivity(new Intent().setClass(this, TAPActivity.class));
                finish();
            } else {
                Intent mainIntent = new Intent(this, MainActivity.class);
                // Tells MainActivity it was opened through this entry route.
                mainIntent.putExtra("userEnter", true);
                startActivity(mainIntent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
