/*
 * Inflates the drawer layout and routes every row to this fragment's single onClick, which maps
 * the row id to an Intent and starts it. The notification row's visibility is read again from
 * NotificationHelper on every resume, and that row's Intent comes from the helper rather than from
 * a fixed class. After a screen is started, the drawer is closed through DrawerHost, but only when
 * the hosting activity implements it.
 */
package com.brivetix.app.modules.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.f.FActivity;
import com.ralrobex.speed.operation.booster.android.m.i.VActivity;
import com.ralrobex.speed.operation.booster.android.m.n.NMActivity;
import com.ralrobex.speed.operation.booster.android.m.n.PDActivity;
import com.ralrobex.speed.operation.booster.android.m.s.LActivity;
import com.ralrobex.speed.operation.booster.android.m.s.PWActivity;

import app.bootstrap.NotificationHelper;

/**
 * The side drawer of home: one row per screen that is reached only from here. Choosing a row
 * opens its screen and closes the drawer.
 */
public class NavigationFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_drawer, container, false);
        // Each id here must exist in the layout and have a branch in onClick; a row that is not
        // listed here gets no listener at all.
        int[] rows = {R.id.nav_language, R.id.nav_privacy, R.id.nav_stats, R.id.nav_premium, R.id.nav_apps, R.id.nav_notification, R.id.nav_feedback};
        for (int row : rows) {
            view.findViewById(row).setOnClickListener(this);
        }
        return view;
    }

    /**
     * The notification cleaner's row follows the config, which may have changed meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().findViewById(R.id.nav_notification).setVisibility(
                NotificationHelper.InstanceHolder.getInstance().isNotificationManagementShown() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.nav_language) {
            intent = new Intent(getActivity(), LActivity.class);
        } else if (id == R.id.nav_privacy) {
            // The privacy screen gets its page address and title from string resources, passed as
            // the url and title extras.
            intent = new Intent(getActivity(), PWActivity.class)
                    .putExtra("url", getString(R.string.privacy_policy_url))
                    .putExtra("title", getString(R.string.privacy_policy));
        } else if (id == R.id.nav_stats) {
            intent = new Intent(getActivity(), PDActivity.class);
        } else if (id == R.id.nav_premium) {
            intent = new Intent(getActivity(), VActivity.class);
        } else if (id == R.id.nav_apps) {
            intent = new Intent(getActivity(), NMActivity.class);
        } else if (id == R.id.nav_notification) {
            intent = NotificationHelper.InstanceHolder.getInstance().getEntryIntent(getActivity());
        } else {
            // Any id not matched above falls through to here; among the wired rows, that is only
            // nav_feedback.
            intent = new Intent(getActivity(), FActivity.class);
        }
        startActivity(intent);
        // The instanceof check lets this fragment sit in an activity without a drawer; such an
        // activity just starts the screen.
        if (getActivity() instanceof DrawerHost) {
            ((DrawerHost) getActivity()).closeDrawerIfOpen();
        }
    }

    /**
     * Implemented by the hosting activity so that a row click can close the drawer the row lives
     * in.
     */
    public interface DrawerHost {
        void closeDrawerIfOpen();
    }
}
