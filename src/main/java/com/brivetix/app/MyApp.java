package com.brivetix.app;

import android.app.Application;

import app.bootstrap.AppConfigManager;
import app.bootstrap.AppContextHolder;
import app.bootstrap.UpgradeConfigManager;

/**
 * The application: sets the context holder and loads the configs.
 */
public class MyApp extends Application {
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.setContext(this);
        AppConfigManager.load();
        UpgradeConfigManager.load();
    }
}
