/*
 * Singleton gate that runs a tool's callback once its access is in place. runWithCheck runs the
 * callback at once when both storage permissions are held. Otherwise it keeps the callback in
 * pending and adds a headless StorageRequestFragment, whose answer reaches onStorageResult, which
 * runs the callback only if access was granted. runBoostWithCheck sends the user to the
 * notification-listener settings one time only and returns without running the callback; every
 * later call runs it, granted or not.
 */
package com.ralrobex.speed.operation.booster.android.ma;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import app.bootstrap.PrefUtil;

/**
 * Permission gate of the tools. Junk clean needs storage access and runs once it is granted;
 * phone boost asks once for notification-listener access, whose result reaches the caller's
 * onActivityResult(88).
 */
public class PermissionManager {
    /**
     * hasStorage is true only when both of these are granted.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Preference flag that limits the settings prompt to a single time across all runs.
     */
    private static final String NOTIFICATION_ACCESS_ASKED = "notification_access_asked";
    private static final String REQUEST_TAG = "storage_permission_request";

    /**
     * Only one callback waits at a time. A second runWithCheck before the answer arrives replaces
     * the first.
     */
    private Callback pending;

    public static class Holder {
        private static final PermissionManager INSTANCE = new PermissionManager();

        public static PermissionManager getInstance() {
            return INSTANCE;
        }
    }

    public void runWithCheck(Activity activity, int type, Callback callback) {
        if (hasStorage(activity)) {
            callback.onReady();
            return;
        }
        pending = callback;
        // The result of a request reaches only an activity or fragment, so a headless fragment
        // asks and hands the answer back.
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(new StorageRequestFragment(), REQUEST_TAG).commitAllowingStateLoss();
    }

    public void runBoostWithCheck(Activity activity, Callback callback) {
        // The flag is set before leaving, so the user is not sent to settings a second time. The
        // callback is not run on this call.
        if (!hasPermission(activity) && !PrefUtil.getBoolean(NOTIFICATION_ACCESS_ASKED, false)) {
            PrefUtil.putBoolean(NOTIFICATION_ACCESS_ASKED, true);
            activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 88);
            return;
        }
        // Runs the callback when access is already held, or when the prompt has been shown before.
        callback.onReady();
    }

    public boolean hasPermission(Activity activity) {
        return NotificationCleanManager.Holder.getInstance().isEnabled(activity);
    }

    public void release() {
        pending = null;
    }

    private static boolean hasStorage(Activity activity) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void onStorageResult(Activity activity) {
        // pending is cleared before the callback runs, so each request runs it at most once.
        Callback callback = pending;
        pending = null;
        // A denial, or an activity that is already gone, drops the callback without running it.
        if (callback != null && activity != null && hasStorage(activity)) {
            callback.onReady();
        }
    }

    public interface Callback {
        void onReady();
    }

    public static class StorageRequestFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A restored fragment has already asked.
            if (savedInstanceState == null) {
                // Asks with request code 1; onRequestPermissionsResult does not check the code.
                requestPermissions(STORAGE, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The fragment removes itself first, so the next request adds a fresh one under the
            // same tag.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Holder.getInstance().onStorageResult(getActivity());
        }
    }
}
