/*
 * Gives each screen a context in the stored locale before it attaches, and tracks whether the
 * screen is between onResume and onPause. isAlive and canShowUi combine that flag with the
 * finishing and destroyed checks, so subclasses can tell whether UI may still be shown.
 */
package com.brivetix.common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import bootstrap.LocaleHelper;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * True only between onResume and onPause.
     */
    private boolean resumed = false;

    /**
     * Each screen takes the language chosen in LActivity; the system's configuration alone does
     * not carry it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The current configuration is copied first, so every other setting is kept and only the
        // locale is replaced.
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.setLocale(LocaleHelper.getLocale(newBase));
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * False once the screen is finishing or destroyed.
     */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * True while the screen is in front and alive, so a dialog or a queued launch may be shown.
     */
    public boolean canShowUi() {
        // A paused screen that isn't finishing still gets false, because onPause clears resumed.
        return resumed && isAlive();
    }
}
