/*
 * Shows the notification cleaner's welcome layout, whose allow button opens the system
 * notification-listener settings. Access is granted outside the app, so onResume asks
 * NotificationCleanManager each time the screen comes back. Once access is enabled, it has the app
 * list loaded and starts NotificationListActivity with the clean mode and welcome source extras.
 * It then finishes itself, so going Back from the list does not land here again.
 */
package com.brivetix.app.modules.NotificationFuncRelevant;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.brivetix.common.base.BaseActivity;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.ma.NotificationCleanManager;

import app.bootstrap.NotificationHelper;

/**
 * Onboarding of the notification cleaner: says what it does and sends the user to the
 * notification-access settings; once access is allowed, goes on to the list.
 */
public class NotificationWelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_cleaner_welcome_screen);
        findViewById(R.id.notification_welcome_allow_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings screen belongs to the system, so this activity only learns the
                // outcome when it resumes.
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
    }

    /**
     * Access is granted in the system settings, so it is checked whenever the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NotificationCleanManager.Holder.getInstance().isEnabled(this)) {
            NotificationHelper.InstanceHolder.getInstance().loadAppList(getApplicationContext());
            startActivity(new Intent(this, NotificationListActivity.class)
                    .putExtra("NotificationMng", "clean")
                    .putExtra("source", "welcome"));
            // Finishing removes the welcome screen from the back stack.
            finish();
        }
    }
}
