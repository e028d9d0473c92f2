package app.bootstrap;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RunningAppsProvider {
    private static final RunningAppsProvider INSTANCE = new RunningAppsProvider();

    public static RunningAppsProvider getInstance() {
        return INSTANCE;
    }

    public List<RunningAppInfo> getRunningApps() {
        return new ArrayList<>();
    }

    public List<RunningAppInfo> getRunningAppsFromUsage(Context context, int type) {
        return new ArrayList<>();
    }
}
