/*
 * Builds the list screen in code inside three containers from the layout. onCreate wires the
 * clear-all button and logs the opening. Every onResume rebuilds the per-app switches from the app
 * table, then the grouped notifications from NotificationCleanManager. showApps fills appNames,
 * which showNotifications uses for the group headers, so showApps must run first.
 */
package com.brivetix.app.modules.NotificationFuncRelevant;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brivetix.common.base.BaseActivity;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.data.model.AppInfo;
import com.ralrobex.speed.operation.booster.android.data.model.RunningApp;
import com.ralrobex.speed.operation.booster.android.ma.NotificationCleanManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.bootstrap.Analytics;
import app.bootstrap.DatabaseManager;
import app.bootstrap.NotificationHelper;

/**
 * The intercepted notifications grouped by app, a clear-all, and the per-app on/off switches.
 * Extras: "NotificationMng" and "source" say where it was opened from.
 */
public class NotificationListActivity extends BaseActivity {
    private TextView countText;
    private LinearLayout groupsView;
    private LinearLayout switchesView;
    /**
     * Maps package name to app name; refilled by each showApps call.
     */
    private final Map<String, String> appNames = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_cleaner_list_screen);
        countText = findViewById(R.id.notification_list_count_text);
        groupsView = findViewById(R.id.notification_list_groups_container);
        switchesView = findViewById(R.id.notification_list_app_switches_container);
        findViewById(R.id.notification_list_clear_all_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every stored notification row, has NotificationHelper refresh its
                // notification, then redraws the list.
                DatabaseManager.getInstance().getNotificationDao().deleteAll();
                NotificationHelper.InstanceHolder.getInstance().refreshNotification(NotificationListActivity.this);
                showNotifications();
            }
        });
        // The two extras go in as they are, so a missing extra is passed as null.
        Analytics.logEvent("NotiListShow", getIntent().getStringExtra("NotificationMng"),
                getIntent().getStringExtra("source"), null);
    }

    /**
     * Read again on every resume: the app list may still be loading when the screen first opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showApps();
        showNotifications();
    }

    private void showApps() {
        // The views and the name map are both cleared first, so each resume builds them anew
        // without duplicates.
        switchesView.removeAllViews();
        appNames.clear();
        for (final AppInfo app : DatabaseManager.getInstance().getAppInfoDao().queryAll()) {
            appNames.put(app.getPackageName(), app.getName());
            Switch toggle = new Switch(this);
            toggle.setText(app.getName());
            // The stored state is "on" or "off"; anything else, null included, shows as off.
            toggle.setChecked("on".equals(app.getState()));
            // The listener is attached after setChecked, so setting the initial state neither
            // writes to the table nor shows a toast.
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    String state = checked ? "on" : "off";
                    // Each flip saves the new state at once and shows a toast naming the app and
                    // the state.
                    DatabaseManager.getInstance().getAppInfoDao().updateState(app.getPackageName(), state);
                    NotificationHelper.InstanceHolder.getInstance().showToast(NotificationListActivity.this, app.getName(), state);
                }
            });
            switchesView.addView(toggle);
        }
    }

    /**
     * Apps in the order of their newest notification, each with its notifications newest first.
     */
    private void showNotifications() {
        List<RunningApp> notifications = NotificationCleanManager.Holder.getInstance().getNotifications();
        countText.setText(getString(R.string.notification_cleaner_blocked_count, notifications.size()));
        // A LinkedHashMap keeps the groups in the order in which each package first appears in the
        // list, and each group keeps the list's own order.
        Map<String, List<RunningApp>> groups = new LinkedHashMap<>();
        for (RunningApp item : notifications) {
            List<RunningApp> group = groups.get(item.getPackageName());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(item.getPackageName(), group);
            }
            group.add(item);
        }
        // Cleared before refilling, because this runs on every resume and after clear-all.
        groupsView.removeAllViews();
        for (Map.Entry<String, List<RunningApp>> entry : groups.entrySet()) {
            String name = appNames.get(entry.getKey());
            TextView header = new TextView(this);
            // A package missing from the app table falls back to its package name. The header also
            // shows the group size, for example "Mail (3)".
            header.setText((name != null ? name : entry.getKey()) + " (" + entry.getValue().size() + ")");
            header.setTypeface(Typeface.DEFAULT_BOLD);
            groupsView.addView(header);
            for (RunningApp item : entry.getValue()) {
                TextView row = new TextView(this);
                // The content goes on a second line only when it is not null.
                row.setText(item.getContent() != null ? item.getTitle() + "\n" + item.getContent() : item.getTitle());
                groupsView.addView(row);
            }
        }
    }
}
