package com.brivetix.app.modules.powerOptimize.fragment;

import com.brivetix.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.bootstrap.RunningAppInfo;

public class BatteryScanFragment extends BaseFragment {
    public static final Companion Companion = new Companion();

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
