/*
 * Runs one CPU-cooling screen: it takes the higher of a fresh sensor reading and a temperature
 * handed in by the caller, shows an ad and plays a scan view. When the scan ends it goes straight
 * to the finish view if a cooling was done recently, or first plays a thermometer and a watch
 * animation. Meanwhile a background task stops each running process that ProcessManager lists. The
 * finish view's text follows CpCTManager reports and the "cpu_cool_clean_final" preference, and
 * openResult hands the result type and temperatures to RActivity and closes this screen.
 */
package com.ralrobex.speed.operation.booster.android.m.c;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.cpc.CpCTManager;
import com.ralrobex.speed.operation.booster.android.cpc.CpJManager;
import com.ralrobex.speed.operation.booster.android.m.r.RActivity;
import com.ralrobex.speed.operation.booster.android.ma.AdManager;
import com.ralrobex.speed.operation.booster.android.ma.ProcessManager;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;
import com.ralrobex.speed.operation.booster.android.ma.pr.AppProcess;
import com.ralrobex.speed.operation.booster.android.ma.shhlgmger;
import com.ralrobex.speed.operation.booster.android.ma.ThermalSensorManager;
import com.ralrobex.speed.operation.booster.android.mo.FunctionType;
import com.brivetix.app.modules.cpuCooling.view.CPUWatchView;
import com.brivetix.app.modules.cpuCooling.view.CpuBoostView;
import com.brivetix.app.modules.hlg.BaseHLGActivity;
import com.brivetix.app.modules.phoneBoost.FunctionFinishView;
import com.brivetix.app.view.snow_temp.ThermometerAnimView;

import java.util.List;
import java.util.concurrent.Callable;

import app.bootstrap.Analytics;
import io.reactivex.functions.Consumer;
import app.bootstrap.PrefUtil;
import app.bootstrap.SystemHelper;
import app.bootstrap.ThreadExecutor;

public class CCActivity extends BaseHLGActivity {
    /**
     * Set by initCooling to the larger of the sensor reading and the "cpu_temp" extra; openResult
     * passes it on as the current temperature.
     */
    int cpuTemp = 0;
    private Toolbar toolbar;
    private FunctionFinishView finishView;
    private CpuBoostView cpuBoostView;
    private boolean cooledDown;
    /**
     * Stays -1 until the posted setup in initCooling sets 4 or 6 from CpJManager.needsCooling, or
     * 8 when the scan ends after a recent cooling; openResult forwards it as "resultType".
     */
    private int resultType = -1;

    private ThermometerAnimView thermometerView;
    private CPUWatchView watchView = null;
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);
        initToolbar();
        initViews();
        // handleIntent must run before initCooling, which picks the ad placement from the source
        // it stores.
        handleIntent(getIntent());
        initCooling();
        Analytics.logEvent("OpenCpuCoolerView");
        Analytics.logPage("CpuScanViewShow");
        // startTime is the base for the stay and finish times logged in seconds, and is also saved
        // under "cpu_cool_time_start".
        startTime = System.currentTimeMillis();
        PrefUtil.putLong("cpu_cool_time_start", startTime);
        // cleanPending is set after initCooling returns, yet it is in place before use: the
        // listeners that read it are created in a runnable posted to the scan view, which runs
        // only after onCreate finishes.
        if (BoostInfoManager.isCooledRecently()) {
            cleanPending = 1;
        } else {
            cleanPending = 0;
            PrefUtil.putString("cpu_cool_clean_final", "NO");
        }
    }

    @Override
    protected FunctionType getFunctionType() {
        return FunctionType.CPU;
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.fi);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.hr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        finishView = findViewById(R.id.io);
        finishView.setShowSize(12);

        cpuBoostView = findViewById(R.id.il);

        watchView = findViewById(R.id.in);
        thermometerView = findViewById(R.id.im);
    }

    /**
     * The one running thermometer scale set, shared by the show, hide and destroy paths so each
     * can cancel the one before it.
     */
    AnimatorSet animator;

    /**
     * Grows the thermometer from nothing to full size on both axes over 500 ms and starts its own
     * animation only once that growth ends. Cancel comes before making it visible because
     * cancelling a running hide set fires that set's end callback, which sets the view GONE.
     */
    public void showThermometer() {
        if (animator != null) {
            animator.cancel();
        }
        thermometerView.setVisibility(View.VISIBLE);
        animator = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator
                .ofFloat(thermometerView, "scaleX", 0, 1);

        ObjectAnimator scaleY = ObjectAnimator
                .ofFloat(thermometerView, "scaleY", 0, 1);

        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.play(scaleX).with(scaleY);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                thermometerView.startAnim();
            }
        });
        animator.start();
    }

    /**
     * Stops the thermometer animation, then shrinks the view to zero over 500 ms and takes it out
     * of layout when the shrink ends.
     */
    public void hideThermometer() {
        thermometerView.stopAnim();
        if (animator != null) {
            animator.cancel();
        }
        animator = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator
                .ofFloat(thermometerView, "scaleX", 1, 0);

        ObjectAnimator scaleY = ObjectAnimator
                .ofFloat(thermometerView, "scaleY", 1, 0);

        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.play(scaleX).with(scaleY);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                thermometerView.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //显示开始冷却界面
    private void initCooling() {
        // Example: the sensor gives 42 and the "cpu_temp" extra is 48, so cpuTemp becomes 48; with
        // no extra the default 0 lets the sensor value win.
        cpuTemp = ThermalSensorManager.getCpuTemp();
        int lastCpuTemp = getIntent().getIntExtra("cpu_temp", 0);
        cpuTemp = cpuTemp > lastCpuTemp ? cpuTemp : lastCpuTemp;

        // Placement 33006 is used only when the source is "float_cpu"; any other source, including
        // none, gets 33004.
        if (!TextUtils.isEmpty(source) && "float_cpu".equals(source)) {
            AdManager.getInstance().showAd("33006");
        } else {
            AdManager.getInstance().showAd("33004");
        }

        // Posting defers this setup to a later pass of the main thread's queue, after onCreate has
        // returned and the view is attached.
        cpuBoostView.post(new Runnable() {
            @Override
            public void run() {
                // resultType is 6 when CpJManager reports that cpuTemp needs no cooling, and 4
                // when it does.
                if (!CpJManager.needsCooling(cpuTemp)) {
                    cooledDown = false;
                    resultType = 6;
                } else {
                    cooledDown = true;
                    resultType = 4;
                }

                Analytics.logEventValue("CpuCooldownPreTem", cpuTemp + "");
                cpuBoostView.setStateListener(new StateListener() {
                    @Override
                    public void onStateChanged() {
                        // Each callback checks isAlive first, so a scan or watch that ends while
                        // the screen is closing does not drive its views.
                        if (isAlive()) {
                            // After a recent cooling the thermometer and watch stages are skipped:
                            // the result type becomes 8 and the finish view shows at once.
                            if (cleanPending == 1) {
                                resultType = 8;
                                showFinish(true);
                            } else {
                                showThermometer();
                                watchView.start();
                                Analytics.logPage("CpuCooldownViewShow");
                            }
                        }
                    }
                });
                thermometerView.setListener(new ThermometerAnimView.Listener() {

                    @Override
                    public void onFinish() {
                        // When the thermometer's own animation ends it is only shrunk away; it is
                        // the watch view's state change that leads to the finish view.
                        hideThermometer();
                    }
                });
                watchView.setStateListener(new StateListener() {
                    @Override
                    public void onStateChanged() {
                        if (isAlive()) {
                            Analytics.logPage("CpuCooldownViewClose");
                            showFinish(true);
                        }
                    }
                });
                // The scan starts only after all three listeners are in place, so no state change
                // can be missed.
                cpuBoostView.startScan();
            }
        });

        // Runs on ThreadExecutor alongside the scan and stops each running process by package
        // name; the UI never waits for it.
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<AppProcess> processes = ProcessManager.getRunningProcesses(CCActivity.this);
                for (AppProcess process : processes) {
                    ProcessManager.stopProcess(process.getPackageName());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Elapsed milliseconds are divided by 1000 as a long, so 12,500 ms logs "12".
        Analytics.logEventValue("CpuCancelPageStayTime", (System.currentTimeMillis() - startTime) / 1000 + "");

        // The shared shhlgmger instance is cancelled before finish, whatever stage the screen had
        // reached.
        shhlgmger.getInstance().cancel();

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it logs the stay time and
            // cancels the same way as the back key.
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the source and tracking are refreshed; the cooling run is not restarted, and
        // getIntent keeps returning the first intent because setIntent is not called.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A notification tap logs its "clickAction", a "real_active" user event and
            // "Enter_App"; a "popup" source logs "real_active" only.
            final boolean isFromNotification = intent.getBooleanExtra("Notification", false);
            source = intent.getStringExtra("source");
            if (isFromNotification) {
                Analytics.track(intent.getStringExtra("clickAction"), null, null);
                Analytics.trackUser("real_active", null, null, null);
                Analytics.track("Enter_App", null, null);
            }
            if ("popup".equals(source)) {
                Analytics.trackUser("real_active", null, null, null);
            }
        }
    }

    private int dropTemp;
    private boolean hasTempResult;
    public long startTime = 0;
    /**
     * 1 when BoostInfoManager reported a recent cooling in onCreate, else 0; it decides both
     * whether the thermometer stage runs and which finish text is shown.
     */
    private int cleanPending = 0;
    private String source;

    private void showFinish(boolean hasResult) {
        Analytics.logEventValue("CpuScanFinishTime", (System.currentTimeMillis() - startTime) / 1000 + "");
        hasTempResult = hasResult;
        finishView.setVisibility(View.VISIBLE);
        Analytics.logPage("CpuFinishViewShow");
        // The fixed e_ text is shown only when an earlier run stored "YES" and this run found a
        // recent cooling. Otherwise the flag is reset, the last drop is shown if above zero (a
        // drop of 3 fills e9 with 3, while 0 leaves the view's own text), and CpCTManager starts
        // reporting to tempListener, which may replace the text later.
        if (PrefUtil.getString("cpu_cool_clean_final", "NO").equals("YES")
                && cleanPending == 1) {
            finishView.setShowText(Html.fromHtml(getString(R.string.e_)));
        } else {
            PrefUtil.putString("cpu_cool_clean_final", "NO");
            int tempDrop = CpCTManager.getInstance().getTempDrop();
            if (tempDrop > 0) {
                finishView.setShowText(Html.fromHtml(getString(R.string.e9, Integer.valueOf(tempDrop))));
            }

            CpCTManager.getInstance().setListener(tempListener);
            CpCTManager.getInstance().start();
        }

        // Global layout fires on every layout pass, so the listener removes itself and
        // startAnimation(100) runs once, after the newly visible view has been laid out.
        finishView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除监听
                finishView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                finishView.startAnimation(100);
            }
        });

        finishView.setAnimEndListener(new FunctionFinishView.AnimEndListener() {
            @Override
            public void onAnimEnd(boolean completed) {
                // Only a completed animation leads on; the end animation gets 1000 ms to play
                // before onFunctionFinished, and isAlive is checked again because the screen may
                // have closed meanwhile.
                if (completed) {
                    Analytics.logPage("CpuFinishViewClose");
                    finishView.playEndAnimation();
                    finishView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAlive()) {
                                onFunctionFinished();
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Receives drops from CpCTManager while the finish view is up; onDestroy detaches it from the
     * manager.
     */
    private CpCTManager.TempListener tempListener = new CpCTManager.TempListener() {
        @Override
        public void onTempDown(final int tempDown) {
            // runOnUiThread keeps the view updates on the main thread whichever thread the manager
            // reports from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tempDown > 0) {
                        finishView.setShowText(Html.fromHtml(getString(R.string.e9, Integer.valueOf(tempDown))));
                    } else {
                        // A drop of zero or less ends tracking: once the sensor read completes,
                        // the manager is stopped and the flag becomes "YES", so a later run after
                        // a recent cooling shows e_, which is shown here as well.
                        ThreadExecutor.fromCallable(new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                return readTemp();
                            }

                            public Integer readTemp() throws Exception {
                                return ThermalSensorManager.getCpuTemp();
                            }
                        }).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer temp) throws Exception {
                                CpCTManager.getInstance().stop();
                                PrefUtil.putString("cpu_cool_clean_final", "YES");
                                finishView.setShowText(Html.fromHtml(getString(R.string.e_)));
                            }
                        });
                    }
                }
            });
        }
    };

    @Override
    protected void openResult() {
        if (isAlive()) {
            Intent intent = new Intent(getApplicationContext(), RActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an RActivity already in the task has the activities
            // above it cleared and receives this intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("resultType", resultType);
            // hasTempResult is set only by showFinish, and both of its calls here pass true, so
            // once the finish view has shown, the drop and cpuTemp are sent as strings.
            if (hasTempResult) {
                // Read here, after CpCTManager has stored this run's drop; 35 when none is stored.
                dropTemp = PrefUtil.getInt("cpu_cool_drop_temp", 35);
                intent.putExtra("resultSize", String.valueOf(dropTemp));
                intent.putExtra("resultCurrentTemp", String.valueOf(cpuTemp));
            }
            intent.putExtra("source",source);
            startActivity(intent);
            // The window transition is turned off on devices that SystemHelper does not class as
            // low-end; low-end devices keep the default animation.
            if (!SystemHelper.isLowEndDevice()) {
                overridePendingTransition(0, 0);
            }
            Analytics.track("EnterResult_CPUCooling_Page", null, null);
            // Finishing here means going back from the result screen does not return to this
            // cooling run.
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.logPage("CpuViewClose");
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        // Views and the animator are stopped so their callbacks do not keep running on a destroyed
        // screen. The animator goes first: cancelling the show set fires its end, which starts the
        // thermometer again. CpCTManager goes on following the drop, but no longer reports here.
        if (cpuBoostView != null) {
            cpuBoostView.stop();
        }
        if (animator != null) {
            animator.cancel();
        }
        if (thermometerView != null) {
            thermometerView.stopAnim();
        }
        CpCTManager.getInstance().setListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.logPage("CpuScanViewClose");
    }

    /**
     * Single-callback listener that initCooling gives to both the scan view and the watch view
     * through setStateListener, chaining the scan, watch and finish stages.
     */
    public interface StateListener {
        void onStateChanged();
    }
}
