/*
 * Starts the app. onCreate stores the instance and context, applies the language, reads the first
 * launch time, registers the config listener, and then loads both configs. ConfigDownloader reacts
 * to the app config's load event by starting the downloads; onUpdated only logs the check time.
 */
package com.brivetix.app;

import android.app.Application;

import com.ralrobex.speed.operation.booster.android.j.ltService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.bootstrap.AppConfigManager;
import app.bootstrap.AppContextHolder;
import app.bootstrap.ConfigHolder;
import app.bootstrap.DebugLogger;
import app.bootstrap.UpgradeConfigManager;

/**
 * The application: sets the context holder, loads the configs and then asks the config server
 * for newer ones.
 */
public class MyApp extends Application {
    private static MyApp instance;
    private static final ConfigDownloader CONFIG_DOWNLOADER = new ConfigDownloader();

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set before anything else runs, because helpers such as PrefUtil get their context from
        // AppContextHolder.
        AppContextHolder.setContext(this);
        util.LanguageManager.updateConfiguration(this);
        ltService.getFirstLaunchTime();
        // One listener per process, however many Application objects it creates (tests create many).
        if (!EventBus.getDefault().isRegistered(CONFIG_DOWNLOADER)) {
            EventBus.getDefault().register(CONFIG_DOWNLOADER);
        }
        AppConfigManager.load();
        UpgradeConfigManager.load();
    }

    /**
     * Downloads once the app config's first load is done (status 0), the upgrade config once its
     * own load is done too, so the requests carry the loaded versions rather than the default
     * bean's.
     */
    public static class ConfigDownloader implements ConfigHolder.ConfigCallback {
        @Subscribe
        public void onConfigLoaded(AppConfigManager.ConfigChangedEvent event) {
            if (event.status == 0) {
                AppConfigManager.downloadConfig(AppContextHolder.getContext(), this);
                // The upgrade download is chained after an upgrade load, so it starts only once
                // that load has finished.
                UpgradeConfigManager.load().thenRun(() -> UpgradeConfigManager.downloadConfig(this));
            }
        }

        @Override
        public void onUpdated(Long time) {
            DebugLogger.log("MyApp", "config checked at " + time);
        }
    }
}
