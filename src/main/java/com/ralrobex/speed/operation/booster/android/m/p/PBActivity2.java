/*
 * Runs phone boost as a chain of fragment steps in one container. The first step is always a scan.
 * When it finishes, one of three things comes next: the boost step, the scan-result list, or the
 * transition step. The result list moves on to the boost step or to the transition step, and the
 * boost step moves on to the transition step. At the end of the transition step,
 * onFunctionFinished is called. Each step reports back through StepCallback, and the activity
 * picks the next fragment from flags set by handleIntent and from the scan outcome. openResult
 * adds the saved size to a stored running total, opens the result screen and finishes.
 */
package com.ralrobex.speed.operation.booster.android.m.p;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.junk.cache.MemoryJunk;
import com.ralrobex.speed.operation.booster.android.m.r.RActivity;
import com.ralrobex.speed.operation.booster.android.ma.AdManager;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;
import com.ralrobex.speed.operation.booster.android.mo.FunctionType;
import com.brivetix.app.modules.hlg.BaseHLGActivity;
import com.brivetix.app.modules.phoneBoost.BoostFragment;
import com.brivetix.app.modules.phoneBoost.ScanFragment;
import com.brivetix.app.modules.phoneBoost.ScanResultFragment;
import com.brivetix.app.modules.phoneBoost.TransitionFragment;

import java.util.Collections;

import app.bootstrap.Analytics;
import app.bootstrap.BoostState;
import app.bootstrap.DebugLogger;
import app.bootstrap.FileSizeFormatter;
import app.bootstrap.PrefUtil;
import app.bootstrap.SystemHelper;

public class PBActivity2 extends BaseHLGActivity {

    /**
     * Static, so it keeps the start time of the most recent boost screen across instances.
     */
    public static long startTime = 0;
    /**
     * Set by handleIntent from the Intent action. When it is true the scan goes straight to the
     * boost step, and the source is set to "sdk".
     */
    private boolean fromCleanCallback = false;
    private boolean fromBoostNotification = false;
    private String source;
    private ScanFragment scanFragment;
    private ScanResultFragment scanResultFragment;
    private BoostFragment boostFragment;
    private TransitionFragment transitionFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);
        setupToolbar();
        // handleIntent runs before the callbacks are wired, so fromCleanCallback and source are
        // ready before any step completes.
        handleIntent(getIntent());

        startTime = System.currentTimeMillis();
        scanFragment = new ScanFragment();
        scanResultFragment = new ScanResultFragment();
        boostFragment = new BoostFragment();
        transitionFragment = new TransitionFragment();

        Analytics.logEvent("OpenBoostView");
        AdManager.getInstance().report("33002");

        scanFragment.setCallback(new StepCallback() {
            @Override public void onComplete() {
                // The branches are checked in order, so a clean-callback launch boosts even when a
                // fast scan is on or a boost is not needed.
                if (fromCleanCallback) {
                    boostFragment.setItems(scanFragment.getProcessList());
                    showFragment(boostFragment);
                } else if (scanFragment.getFastScan()) {
                    showFragment(transitionFragment);
                } else if (BoostState.isBoostNeeded()) {
                    boostFragment.setItems(scanFragment.getProcessList());
                    showFragment(boostFragment);
                } else {
                    // BoostInfoManager receives a synchronized wrapper of the list. The result fragment
                    // receives the list itself.
                    BoostInfoManager.setScanResult(
                            Collections.synchronizedList(scanFragment.getProcessList()));
                    scanResultFragment.setItems(scanFragment.getProcessList());
                    showFragment(scanResultFragment);
                }
                Analytics.logScreen("PhoneBoost_Scan");
            }
        });

        scanResultFragment.setCallback(new StepCallback() {
            @Override public void onComplete() {
                // Sum the size of the selected entries
                long selectedSize = 0;
                for (MemoryJunk item : scanResultFragment.getItems()) {
                    if (item.isEnabled()) {
                        selectedSize += item.getSize();
                    }
                }
                if (selectedSize > 0) {
                    // The whole list is handed over, disabled items included.
                    boostFragment.setItems(scanResultFragment.getItems());
                    showFragment(boostFragment);
                } else {
                    showFragment(transitionFragment);
                }
                Analytics.logScreen("PhoneBoost_Scan_ResultA");
            }
        });

        boostFragment.setCallback(new StepCallback() {
            @Override public void onComplete() {
                // The percent has to be copied before the switch so that the transition step can
                // show the boost's result.
                transitionFragment.setPercent(boostFragment.getPercent());
                showFragment(transitionFragment);
                Analytics.logScreen("PhoneBoost_Boosting");
            }
        });

        transitionFragment.setCallback(new StepCallback() {
            @Override public void onComplete() {
                // The isAlive check keeps a late completion from finishing an activity that is
                // already gone.
                if (isAlive()) onFunctionFinished();
            }
        });

        if (BoostInfoManager.isFastScanEnabled()) {
            scanFragment.setFastScan(true);
        }
        showFragment(scanFragment);
    }

    @Override protected FunctionType getFunctionType() {
        return FunctionType.PHONE_BOOST;
    }

    @Override protected void openResult() {
        if (isAlive()) {
            Intent intent = new Intent(this, RActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("resultType", 3);
            intent.putExtra("source", source);
            // The running total only changes when something was saved. Example: a stored total of
            // 100 MB plus 20 MB saved is written back as 120 MB. The stats screen reads the same
            // preference key.
            if (boostFragment.getSavedSize() > 0) {
                long boostTotal = PrefUtil.getLong("Bar_BOOST_TOTAL", 0L);
                boostTotal += boostFragment.getSavedSize();
                PrefUtil.putLong("Bar_BOOST_TOTAL", boostTotal);

                // Example: a percent of 35 is sent as "35%".
                intent.putExtra("resultPercent", boostFragment.getPercent() + "%");
                intent.putExtra("resultSize",
                        getString(R.string.gs,
                                FileSizeFormatter.format(boostFragment.getSavedSize())));
                Analytics.logScreen("PhoneBoost_Bridge_A");
            } else {
                Analytics.logScreen("PhoneBoost_Bridge_B");
            }
            startActivity(intent);

            // The shared scan state is cleared once the result screen has been launched.
            BoostInfoManager.clear();
            // The closing animation is turned off on every device except low-end ones.
            if (!SystemHelper.isLowEndDevice()) {
                overridePendingTransition(0, 0);
            }
            finish();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    private void showFragment(Fragment fragment) {
        if (isAlive()) {
            // replace keeps only one step in the container at a time. commitAllowingStateLoss does
            // not throw if the state has already been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ff, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent it) {
        // A null Intent leaves every flag and the source as they were.
        if (it != null) {
            DebugLogger.log("fromShortCut", it.getBooleanExtra("from_shortcut", false));
            String action = it.getStringExtra("NotificationBar");
            if ("boost".equals(action)) {
                Analytics.logNoticeClick("LongNoticeBoostCli");
                Analytics.logRealActive("real_active", null, null, null);
                fromBoostNotification = true;
            }

            boolean fromNotification = it.getBooleanExtra("Notification", false);
            if (fromNotification) {
                String clickAction = it.getStringExtra("clickAction");
                Analytics.logRealActive("real_active", null, null, null);
                Analytics.logEnter("Enter_App", (String) null, (Long) null);
            }

            // The source is always overwritten, so a later Intent without a "source" extra sets it
            // to null.
            fromCleanCallback =
                    "com.google.android.gms.cleaner.CLEAN_CALLBACK_CUSTOM".equals(it.getAction());
            if (fromCleanCallback) {
                source = "sdk";
            } else {
                source = it.getStringExtra("source");
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.fi);
        toolbar.setTitle(R.string.jh);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.lm);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override public void onBackPressed() {
        // The app is restarted only when the screen was opened from the boost notification. The
        // screen is then finished in every case.
        Analytics.logClose("BoostViewClose");
        if (fromBoostNotification) SystemHelper.restartApp(this);
        finish();

        // The screen log records which step was showing when the user left. In the transition
        // step, a fast scan is logged as Bridge_B and any other case as Bridge_A.
        if (scanFragment.isVisible()) {
            Analytics.logScreen("PhoneBoost_Scan");
        } else if (scanResultFragment.isVisible()) {
            Analytics.logScreen("PhoneBoost_Scan_ResultA");
        } else if (boostFragment.isVisible()) {
            Analytics.logScreen("PhoneBoost_Boosting");
        } else if (transitionFragment.isVisible()) {
            if (scanFragment.getFastScan()) {
                Analytics.logScreen("PhoneBoost_Bridge_B");
            } else {
                Analytics.logScreen("PhoneBoost_Bridge_A");
            }
        }
    }

    /**
     * Each step fragment is given one of these through setCallback, and onComplete is where the
     * activity picks the next step.
     */
    public interface StepCallback {
        void onComplete();
    }
}
