/*
 * Builds the battery saver scan from the app list stored in the static Companion. The labels fill
 * a ListView, and a worker thread stops each app's process by package name. When the wave view's
 * end callback fires, the size of the list is passed to BSActivity. Companion must be filled
 * before this fragment creates its view.
 */
package com.brivetix.app.modules.powerOptimize.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivetix.app.modules.powerOptimize.views.BatteryWaveCircleView;
import com.brivetix.common.base.BaseFragment;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.p.a.BSActivity;
import com.ralrobex.speed.operation.booster.android.ma.ProcessManager;

import java.util.ArrayList;
import java.util.List;

import app.bootstrap.RunningAppInfo;
import app.bootstrap.ThreadExecutor;

/**
 * Battery saver scan: lists the running apps that home handed over and stops them while the wave
 * fills; when the wave's end animation is over, the screen shows how many were stopped.
 */
public class BatteryScanFragment extends BaseFragment {
    /**
     * A single shared holder, so every new instance uses whatever list was set last.
     */
    public static final Companion Companion = new Companion();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.battery_saver_scan_wave_and_apps, container, false);
        // The copy gives the worker thread and the count a fixed list, even if Companion is given
        // a new one later.
        final List<RunningAppInfo> apps = new ArrayList<>(Companion.getAppList());
        List<String> labels = new ArrayList<>();
        for (RunningAppInfo app : apps) {
            labels.add(app.getLabel());
        }
        ListView list = view.findViewById(R.id.battery_saver_running_app_list);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));

        // Stopping runs apart from the wave, so it may finish before or after the wave's end
        // callback; nothing waits for it.
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (RunningAppInfo app : apps) {
                    ProcessManager.stopProcess(app.getPackageName());
                }
            }
        });
        BatteryWaveCircleView wave = view.findViewById(R.id.battery_saver_wave_circle);
        wave.setAnimateEndListener(new BatteryWaveCircleView.AnimateEndListener() {
            @Override
            public void onAnimateEnd() {
                // Leaving the screen ends the wave too, after the fragment is gone.
                if (isAdded()) {
                    ((BSActivity) getActivity()).onAppsStopped(apps.size());
                }
            }
        });
        return view;
    }

    public static class Companion {
        private List<RunningAppInfo> appList = new ArrayList<>();

        public void setAppList(List<RunningAppInfo> list) {
            appList = list;
        }

        public List<RunningAppInfo> getAppList() {
            return appList;
        }
    }
}
