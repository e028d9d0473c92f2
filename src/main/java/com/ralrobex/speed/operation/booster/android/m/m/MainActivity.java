/*
 * Runs the home screen of the booster app: it wires up two function cards, a side drawer holding a
 * navigation fragment, and a fan circle whose numeric state drives the label and background level
 * of a boost button. onCreate binds views before configuring them and reads the launch intent. It
 * then builds the PermissionGuide, a main-thread handler, EventBus registration and a
 * package-change receiver, and onDestroy tears all of these down. A junk scan started from the
 * button reports back through onJunkScanResult, which either records a finished boost or shows the
 * size on the fan circle. onResume handles a queued review prompt, the overlay permission dialog
 * and the floating ball, while back presses pass through the drawer, open dialogs, an exit guide
 * and a two-second double-press exit.
 */
package com.ralrobex.speed.operation.booster.android.m.m;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.model.Wrappers;
import com.ralrobex.speed.operation.booster.android.j.ltService;
import com.ralrobex.speed.operation.booster.android.m.p.PBActivity2;
import com.ralrobex.speed.operation.booster.android.m.s.JCActivity;
import com.ralrobex.speed.operation.booster.android.m.t.TAPActivity;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;
import com.ralrobex.speed.operation.booster.android.ma.PermissionManager;
import com.ralrobex.speed.operation.booster.android.mo.asu.PendingActionManager;
import com.ralrobex.speed.operation.booster.android.mo.FunctionType;
import com.ralrobex.speed.operation.booster.android.receiver.PIReceiver;
import com.brivetix.app.modules.main.NavigationFragment;
import com.brivetix.app.modules.main.view.FlippableView;
import com.brivetix.app.modules.powerOptimize.fragment.BatteryScanFragment;
import com.brivetix.app.view.BoostSateView;
import com.brivetix.app.view.FanCircleView;
import com.brivetix.app.view.JunkSweepView;
import com.brivetix.common.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bootstrap.AppConfigManager;
import app.bootstrap.ExitDialog;
import app.bootstrap.AppExitUtils;
import app.bootstrap.NotificationHelper;
import app.bootstrap.PermissionGuide;
import app.bootstrap.BoostScanner;
import app.bootstrap.RunningAppInfo;
import app.bootstrap.RunningAppsProvider;
import app.bootstrap.ExtraItem;
import app.bootstrap.BoostState;
import app.bootstrap.StorageInfo;
import app.bootstrap.OverlayPermissionChecker;
import app.bootstrap.Analytics;
import app.bootstrap.SystemBarHelper;
import app.bootstrap.BaseAsyncTask;
import app.bootstrap.DensityUtils;
import app.bootstrap.PrefUtil;
import app.bootstrap.CountryHelper;
import app.bootstrap.ExitHelper;
import app.bootstrap.RewardLauncher;
import app.bootstrap.PermissionResult;
import app.bootstrap.PermissionRequester;
import app.bootstrap.PermissionCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the drawer host for NavigationFragment and as the listener for PermissionGuide prompts
 * and BoostScanner results; it passes itself as `this` to both PermissionGuide and BoostScanner.
 */
public class MainActivity extends BaseActivity implements NavigationFragment.DrawerHost, PermissionGuide.Listener, BoostScanner.Listener {
    private PIReceiver packageReceiver;

    private HashSet<String> startActions = new HashSet();
    private Fragment navigationFragment;
    private JunkSweepView junkSweepView = null;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main looper;
     * onDestroy clears everything still pending on it.
     */
    private WeakHandler handler = null;

    private Toolbar toolbar;
    private ImageView menuButton;
    private DrawerLayout drawerLayout;
    private DrawerCallback drawerCallback;

    private FlippableView phoneBoostCard;
    private FlippableView cpuCard;

    private List<RunningAppInfo> appList;
    private volatile List<JCActivity.Listener> jcListeners = new CopyOnWriteArrayList<>();
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * closes the activity.
     */
    private long lastBackPressTime;
    private int counter = 0;
    private boolean ready = false;
    /**
     * Starts at 0x63 (99); setPendingAction overwrites it, for example with 0x65 (101) after a
     * zero-size scan.
     */
    private int pendingAction = 0x63;
    private volatile boolean sweepRequested = false;

    private long scanStartTime;
    private boolean guidePending = false;
    private String[] extras = null;

    private float dimAmount = 0.0f;

    private boolean bestStateRequested = false;

    private boolean isActive = true;

    public boolean visible = false;
    private int lastState = 0x63;
    private int boostCount = 0;
    /**
     * hasPendingLaunch stays true until onResume finds a non-empty pendingTarget while UI can be
     * shown; a second code-8 event arriving before then replaces the target.
     */
    private boolean hasPendingLaunch = false;
    private String pendingTarget;
    /**
     * Read from the "userEnter" extra in handleLaunchIntent and used only to gate
     * reportActiveUsage.
     */
    private boolean userEntered = false;
    /**
     * Taken when this instance is constructed, so the active-usage check measures time since this
     * activity object was created.
     */
    private long createTime = System.currentTimeMillis();
    /**
     * Twelve hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000, which fits in an int before
     * widening to long.
     */
    private long activeThreshold = 12 * 60 * 60 * 1000;

    /**
     * Set from the "back" extra. PermissionGuide receives the value it holds in onCreate; a
     * boolean is passed by value, so later updates from onNewIntent never reach the guide.
     */
    private boolean returnToHome;
    /**
     * Chooses between the two PBActivity2 launches in onActivityResult: a value of 1 starts it
     * without the source extra and resets to 0, while any other value adds source Main and
     * analytics.
     */
    private int boostStep = 0;
    /**
     * Created on the first granted result and reused on later ones.
     */
    private Toast toast;
    private PermissionGuide boostManager;
    private ExitDialog guideDialog = null;
    private BoostSateView boostStateView = null;
    private FanCircleView fanCircleView = null;
    private Dialog overlayDialog;
    /**
     * True only while the settings prompt from showSettingsPrompt is on screen, and onBackPressed
     * ignores presses during that time; the overlay dialog does not set it.
     */
    private boolean dialogShowing = false;
    private LevelListDrawable levelDrawable = null;
    /**
     * Becomes true once the fan circle reports inflation; refreshBoostState does nothing before
     * that.
     */
    private boolean circleInflated = false;

    public MainActivity() {
        startActions.add("START_ACTIVITY_ACTION_MONITOR");
        startActions.add("START_ACTIVITY_ACTION_EXIT");
        startActions.add("START_ACTIVITY_ACTION_CLEAN");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showSettingsPrompt(final Intent settingIntent) {
        // When canShowUi() is false, nothing is shown and dialogShowing stays as it was.
        if (canShowUi()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.y1)
                    .setTitle(R.string.ut)
                    .setMessage(R.string.cf)
                    .setPositiveButton(R.string.is, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Not this class's startActivity, which would swallow the failure
                                // that opens the general settings below.
                                MainActivity.super.startActivity(settingIntent);
                            } catch (Exception e) {
                                try {
                                    // Goes through this class's startActivity override, which
                                    // catches and logs its own failure and applies the transition
                                    // animation.
                                    startActivity(new Intent("android.settings.SETTINGS"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();

                                }
                            }
                            // Runs after either attempt, whether or not a settings screen actually
                            // opened.
                            boostManager.onSettingsOpened();
                        }
                    })
                    .setNegativeButton(R.string.et, new DialogInterface.OnClickListener() {
                        // The dialog still closes through the builder's default button handling,
                        // which fires the dismiss listener below.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogShowing = false;
                        }
                    })
                    .create();
            dialog.show();
            // Set after show(); the dismiss listener resets it however the dialog closes.
            dialogShowing = true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
        // bindViews has to run before setupCards and setupFanCircle, which use the views it finds
        // and levelDrawable. setupDrawer must assign drawerLayout before setDrawerMinMargin writes
        // into it.
        bindViews();
        setupToolbar();
        setupCards();
        setupDrawer();
        setDrawerMinMargin();
        // Runs before PermissionGuide is built, so returnToHome already holds the launch intent's
        // "back" extra when it is passed to the guide.
        handleLaunchIntent(getIntent());
        boostManager = new PermissionGuide(this, returnToHome, this);
        handler = new WeakHandler(this);
        // EventBus requires the registered object to have @Subscribe methods, and this class has
        // two; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setStatusColor(getResources().getColor(R.color.h3));
        Analytics.logHomeEvent("HomeViewShow");
        // A non-zero TAPActivity.launchTime also logs HomeFirstShow; a value of zero skips that
        // event.
        if (0 != TAPActivity.launchTime) {
            Analytics.logHomeEvent("HomeFirstShow");
        }
        updateNotificationBar();
        registerPackageReceiver();
    }

    public void registerPackageReceiver() {
        packageReceiver = new PIReceiver();

        IntentFilter inst = new IntentFilter();
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        inst.addDataScheme("package");
        inst.addAction(Intent.ACTION_PACKAGE_ADDED);
        inst.addAction(Intent.ACTION_PACKAGE_REMOVED);
        try {
            // A failed registration is only logged and packageReceiver stays set; onDestroy's
            // unregister then catches the resulting error.
            registerReceiver(packageReceiver, inst);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateNotificationBar() {
        NotificationHelper.InstanceHolder.getInstance().refreshNotification(this);
        ltService.sendAction("ACTION_UPDATE_NOTIFICATION_BAR");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (null != handler)
            handler.removeCallbacksAndMessages(null);
        PermissionManager.Holder.getInstance().release();
        navigationFragment = null;
        if (null != PendingActionManager.getInstance()) {
            PendingActionManager.getInstance().cancel();
        }
        if (boostManager != null) {
            boostManager.release();
        }
        if (packageReceiver != null) {
            try {
                // Wrapped because unregistering a receiver that was never registered throws
                // IllegalArgumentException.
                unregisterReceiver(packageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            packageReceiver = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item is consumed with no action and returns true; every other item
        // goes to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void bindViews() {
        phoneBoostCard = findViewById(R.id.i2);
        cpuCard = findViewById(R.id.i3);
        boostStateView = findViewById(R.id.i7);
        fanCircleView = findViewById(R.id.i5);
        // The background must be a LevelListDrawable or the cast throws; the fan circle's state
        // listener later switches its level.
        levelDrawable = (LevelListDrawable) boostStateView.getBackground();
        // The layout must contain a fragment with this id, because the next line calls it
        // directly.
        navigationFragment = getSupportFragmentManager().findFragmentById(R.id.ib);
        navigationFragment.setUserVisibleHint(true);

        menuButton = findViewById(R.id.i9);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.drawerLayout.openDrawer(Gravity.START);
            }
        });

        ImageView turnTable = findViewById(R.id.i_);
        ImageView gold = findViewById(R.id.ia);

        turnTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logHomeAction("HomeTurnCli");
                RewardLauncher.openTurntable("MainActivity");
            }
        });

        gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logHomeAction("HomeGoldCli");
                RewardLauncher.openGold("MainActivity");
            }
        });
    }


    private void setStatusColor(int color) {
        SystemBarHelper.setStatusBarColor(this,
                0);
    }


    private void setupToolbar() {
        toolbar = findViewById(R.id.fi);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("");
        // With an empty title and no navigation icon, the drawer is opened by menuButton rather
        // than by a toolbar home button.
        toolbar.setNavigationIcon(null);
        setSupportActionBar(toolbar);
    }

    private void setupCards() {
        phoneBoostCard.setType(FunctionType.PHONE_BOOST);
        cpuCard.setType(FunctionType.CPU);
        setupFanCircle();
    }

    private void setupFanCircle() {
        // The inflate callback marks the circle ready and applies the stored state at once, which
        // covers an onResume that ran before inflation.
        fanCircleView.setOnFanCircleViewInflateListener(new FanCircleView.InflateListener() {
            @Override
            public void onInflated() {
                circleInflated = true;
                refreshBoostState();
            }
        });
        fanCircleView.setStateChangeListener(new FanCircleView.StateListener() {
            @Override
            public void onStateChanged(int state) {
                // State 0 starts floating; states 1 and 2 keep the current text; state 3 shows
                // BOOST; state 4 shows CHECK; any other state shows CHECK. Only state 4 yields
                // level 1, so state 3, for example, still gets level 0.
                int level = 0;
                switch (state) {
                    case 0:
                        boostStateView.startFloating();
                        break;
                    case 1:
                    case 2:
                        break;
                    case 3:
                        boostStateView.setText("BOOST");
                        break;
                    case 4:
                        boostStateView.setText("CHECK");
                        level = 1;
                        break;
                    default:
                        boostStateView.setText("CHECK");
                        break;
                }
                applyLevel(level, boostStateView);
            }

            // Sets the text color on every call, then maps level 0 to drawable level 1 and level 1
            // to drawable level 6; other values leave the drawable level unchanged.
            private void applyLevel(int level, TextView tv) {
                tv.setTextColor(Color.parseColor("#232323"));
                if (level == 0) {
                    levelDrawable.setLevel(1);
                } else if (1 == level) {
                    levelDrawable.setLevel(6);
                }
            }
        });
        boostStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored unless the fan circle allows them. State 1 starts a scan and
                // moves to state 2, so a second tap no longer matches; states 3 and 4 open
                // PBActivity2 with source Main.
                if (fanCircleView.isCanClick()) {
                    switch (fanCircleView.getCurrentState()) {
                        case 1:
                            startScan();
                            fanCircleView.setState(2);
                            break;
                        case 3:
                        case 4:
                            startActivity(new Intent(MainActivity.this, PBActivity2.class).putExtra("source", "Main"));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        // Every startActivity call in this class, including those from inner listeners, comes
        // through here. A launch failure is logged instead of crashing, and the transition
        // animation is applied only after a successful start.
        try {
            super.startActivity(intent);
            overridePendingTransition(R.anim.y, R.anim.y);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupDrawer() {
        drawerLayout = findViewById(R.id.i0);
        drawerLayout.setFocusableInTouchMode(false);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                Analytics.logSideMenuEvent("HomeSideOpen", "1");
                if (null != drawerCallback) {
                    drawerCallback.onOpened();
                }
                setStatusColor(getResources().getColor(R.color.h3));
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Analytics.logSideMenuEvent("HomeSideClose", "0");
                if (null != drawerCallback) {
                    drawerCallback.onClosed();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    // Overrides the drawer's private minimum margin via reflection
    private void setDrawerMinMargin() {
        try {
            // Looks up DrawerLayout's private field by name; if the support library has no such
            // field, the exception is logged and the default margin stays.
            Field minMarginField = DrawerLayout.class.getDeclaredField("mMinDrawerMargin");
            minMarginField.setAccessible(true);
            // The result of DensityUtils.dimen(this, 60) is truncated to an int before it is
            // stored.
            minMarginField.setInt(drawerLayout, (int) DensityUtils.dimen(this, 60));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses EventBus's default POSTING mode, so it runs on the poster's thread; the TaggedItem
     * posted from onActivityResult arrives here and is ignored.
     */
    @Subscribe
    public void onEventMainThread(Wrappers.TaggedItem item) {
    }

    /**
     * Also clears guidePending, so each newly set action starts with no pending guide.
     */
    private void setPendingAction(int action) {
        pendingAction = action;
        guidePending = false;
    }

    public void startScan() {
        // Stored so that onJunkScanResult can report elapsed seconds. Each call makes a new
        // scanner, and overlapping scans each call back into this activity.
        scanStartTime = System.currentTimeMillis();
        final BoostScanner task = new BoostScanner();
        task.setListener(this);
        task.start();
    }

    @Override
    public void onJunkScanResult(String junkSize, String junkUnit) {
        // Durations use integer division of milliseconds, so 3,400 ms reports "3" and anything
        // under 1,000 ms reports "0".
        long now = System.currentTimeMillis();
        Analytics.logScanEvent("HomeLoadCardShow", "" + (now - scanStartTime) / 1000);
        Analytics.logScanEvent("HomeScanBoostTime", "" + (now - scanStartTime) / 1000);
        Analytics.logScanEvent("HomeJunksRomPercent", junkSize + "/" + StorageInfo.getTotalRom());

        // junkSize must parse as a double, or a NumberFormatException propagates. Exactly zero
        // ("0" or "0.00") posts onPhoneBoostDone to the main looper; any other value, such as
        // "12.5", updates the fan circle directly on the calling thread.
        if (0 == Double.parseDouble(junkSize)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPhoneBoostDone();
                }
            });
        } else {
            updateBoostResult(junkSize, junkUnit);
        }
    }

    private void onPhoneBoostDone() {
        PrefUtil.putLong("phone_boost_time", System.currentTimeMillis());
        setPendingAction(0x65);
    }

    private void updateBoostResult(String value, String unit) {
        // The view update is skipped when fanCircleView is null, but BoostInfoManager still
        // receives the value and unit.
        if (null != fanCircleView) {
            fanCircleView.setTitles(value, unit);

        }
        BoostInfoManager.saveCheckResult(value, unit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    private void showFirstBoostGuide() {
        // The flag is cleared before the dialog is shown, so the guide appears at most once for
        // the stored preferences, even if showing it fails.
        if (PrefUtil.getBoolean("FirstBoost", true)) {
            PrefUtil.putBoolean("FirstBoost", false);
            Analytics.logHomeAction("HomeMillionShow");
            RewardLauncher.showMillionDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showFirstBoostGuide();
        Analytics.logEvent("Enter_App", null, null);
        reportActiveUsage();
        // A stored launch target is used only when canShowUi() holds and the target is non-empty;
        // otherwise it stays queued for a later resume. It is set by the code-8 event.
        if (hasPendingLaunch && canShowUi()) {
            if (!TextUtils.isEmpty(pendingTarget)) {
                // Falls back to the device locale's country when CountryHelper returns an empty
                // value or the literal "Unknow".
                String region = CountryHelper.getCountry();
                if (TextUtils.isEmpty(region) || "Unknow".equalsIgnoreCase(region)) {
                    region = Locale.getDefault().getCountry();
                }
                PendingActionManager.getInstance().showReviewIfEligible(this, pendingTarget, region);
                hasPendingLaunch = false;
            }
        }

        // Checked on every resume; showOverlayPermissionDialog dismisses an earlier instance
        // first, so repeated resumes do not stack dialogs.
        if (BoostState.shouldShowOverlayDialog(this)) {
            showOverlayPermissionDialog();
            PrefUtil.putBoolean("is_overlay_showed", false);
            Analytics.logFloatWindowEvent("FloatWinPermissionDialogShow", "1");
        }
        boolean sleep = PrefUtil.getBoolean("floating_ball_sleep_state", false);
        // If the stored switch has never been written, it defaults to the config's
        // isShowFloatingBall.
        boolean show = PrefUtil.getBoolean("floating_ball_enabled", AppConfigManager.getConfig().getConsts().isShowFloatingBall());
        // For example, with overlays allowed, sleep false and the stored switch true, the switch
        // is rewritten as true and openFloatingBall applies its own config checks; if any
        // condition is false, both steps are skipped.
        if (canDrawOverlays() && !sleep && show) {
            PrefUtil.putBoolean("floating_ball_enabled", true);
            openFloatingBall();
        }
        refreshBoostState();
    }

    private void refreshBoostState() {
        // A finished boost gives state 4. Otherwise the first call ever gives 0 and clears
        // FirstInBoost, and later calls give 3 if the check is done, else 1. For example, a second
        // visit with the check done but no boost gives 3.
        if (circleInflated) {
            if (BoostInfoManager.isBoostDone()) {
                fanCircleView.setState(4);
            } else {
                if (PrefUtil.getBoolean("FirstInBoost", true)) {
                    PrefUtil.putBoolean("FirstInBoost", false);
                    fanCircleView.setState(0);
                } else {
                    if (BoostInfoManager.isCheckDone()) {
                        fanCircleView.setState(3);
                    } else {
                        fanCircleView.setState(1);
                    }
                }
            }
        }
    }

    private boolean isOverlayCancelable() {
        // A null config means the dialog cannot be cancelled with back.
        return AppConfigManager.getConfig() != null && AppConfigManager.getConfig().getConsts().isOverlayDialogBackCancel();
    }

    private void showOverlayPermissionDialog() {
        // Dismisses an earlier dialog that is still showing before the field is replaced.
        if (overlayDialog != null && overlayDialog.isShowing()) {
            overlayDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.d9);
        builder.setCancelable(isOverlayCancelable());
        View contentView = LayoutInflater.from(this).inflate(R.layout.cb, null);
        TextView message = contentView.findViewById(R.id.py);
        Button confirm = contentView.findViewById(R.id.q0);
        Button cancel = contentView.findViewById(R.id.pz);
        message.setText(getString(R.string.pf,
                getResources().getString(R.string.ut)));

        overlayDialog = builder.create();
        overlayDialog.show();
        // The custom view is set on the window after show(), replacing the AlertDialog's own
        // layout; the buttons were already found in contentView, so the listeners attached below
        // still apply.
        overlayDialog.setCanceledOnTouchOutside(false);
        overlayDialog.getWindow().setContentView(contentView);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayDialog.dismiss();
                requestOverlayPermission();
                Analytics.logFloatWindowEvent("FloatWinPerDialogConCli", "1");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayDialog.dismiss();
                Analytics.logFloatWindowEvent("FloatWinPerDialogCancelCli", "1");
            }
        });
    }

    private void openFloatingBall() {
        // Both config flags and the stored switch must be true, and the stored switch defaults to
        // isShowFloatingBall when unset.
        boolean show = AppConfigManager.getConfig().getConsts().isShowFloatingBall();
        boolean enabled = AppConfigManager.getConfig().getConsts().isShowFloatingBallFunction();
        if (enabled && show && PrefUtil.getBoolean("floating_ball_enabled", show)) {
            ltService.sendAction("ACTION_OPEN_FLOATING_BALL");
        }
    }

    private void requestOverlayPermission() {
        PermissionRequester.getInstance().request(MainActivity.this, new PermissionCallback() {
            @Override
            public void onResult(PermissionResult[] permissions) {
                // Only a single-entry result is handled; any other length is ignored. The check
                // runs 300 ms later on the main looper and succeeds if the result says granted or
                // the overlay check now passes.
                if (1 == permissions.length) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (permissions[0].isGranted() || canDrawOverlays()) {
                                PrefUtil.putBoolean("floating_ball_enabled", true);
                                openFloatingBall();
                                Analytics.logFloatWindowEvent("FloatWinPermissionDialogSuc", "1");
                            }
                        }
                    }, 300);
                }
            }
        });
    }

    private boolean canDrawOverlays() {
        return OverlayPermissionChecker.getInstance().canDrawOverlays(MainActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Wrappers.CodedMessage coded) {
        // Only code 8 is acted on, and a null event or any other code is ignored. It runs on the
        // main thread, the same thread where onResume reads these fields.
        if (null != coded && coded.code == 8) {
            hasPendingLaunch = true;
            pendingTarget = coded.message;
        }
    }

    private void reportActiveUsage() {
        // For example, with the user entry flag set and the instance created at time 0, a resume
        // 13 hours later exceeds 43,200,000 ms and logs real_active, while one after 11 hours does
        // not. The event repeats on every later resume.
        if (userEntered && System.currentTimeMillis() - createTime > activeThreshold) {
            Analytics.logActiveEvent("real_active", null, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 88 is handled. Both outcomes open PBActivity2 the same way; a grant
        // also adds a toast, success analytics and a reset of notification_switch_state.
        if (requestCode == 88) {
            if (PermissionManager.Holder.getInstance().hasPermission(MainActivity.this)) { // 授权成功
                if (1 == boostStep) {
                    startActivity(new Intent(MainActivity.this, PBActivity2.class));
                    boostStep = 0;
                } else {
                    startActivity(new Intent(MainActivity.this, PBActivity2.class).putExtra("source", "Main"));
                    Analytics.logBoostToolEvent("HomeBoostToolCli");
                    EventBus.getDefault().post(new Wrappers.TaggedItem<>(0x69, null));
                }
                if (null == toast) {
                    // Made with null text and then given the string resource; the same instance is
                    // reused on later grants.
                    toast = Toast.makeText(MainActivity.this, null, Toast.LENGTH_SHORT);
                    toast.setText(R.string.ow);
                }
                // Keeps the toast from being shown by an activity that is being torn down.
                if (!this.isDestroyed() && !this.isFinishing()) {
                    toast.show();
                }
                Analytics.logNoticePermissionEvent("NoticePerDialogReqSuc");
                PrefUtil.putBoolean("notification_switch_state", false);
                Analytics.logNoticePermissionState("NoticePerInBoostIsPer", "true");
            } else { // 授权失败
                if (1 == boostStep) {
                    startActivity(new Intent(MainActivity.this, PBActivity2.class));
                    boostStep = 0;
                } else {
                    startActivity(new Intent(MainActivity.this, PBActivity2.class).putExtra("source", "Main"));
                    Analytics.logBoostToolEvent("HomeBoostToolCli");
                    EventBus.getDefault().post(new Wrappers.TaggedItem<>(0x69, null));
                }
                Analytics.logNoticePermissionState("NoticePerInBoostIsPer", "false");
            }
        }
    }

    /**
     * Writes nothing to outState and does not call super, so the framework saves no view or
     * fragment state for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The drawer listener calls this on open and close, but only when one has been assigned.
     */
    public interface DrawerCallback {
        void onOpened();

        void onClosed();
    }


    @Override
    public void onBackPressed() {
        // The checks run in order: close an open drawer, ignore presses while the exit guide or
        // settings prompt is showing, then apply the two-second double-press logic.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (null != guideDialog && guideDialog.isShowing()) {
            return;
        } else {
            if (dialogShowing) {
                return;
            }else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                // Outside the two-second window, a showing PermissionGuide guide is dismissed
                // first; otherwise the exit guide or the toast is shown. Only the toast path
                // records the time, so after the exit guide appears the next press still lands in
                // this branch.
                if (boostManager.isGuideShowing())
                    boostManager.dismissGuide();
                else {
                    if (!showGuideIfNeeded()) {
                        Toast.makeText(this, R.string.ma, Toast.LENGTH_SHORT).show();
                        lastBackPressTime = System.currentTimeMillis();
                    }
                }
            } else {
                // A second press within 2000 ms exits. For example, with the toast at t, a press
                // at t+1500 finishes the activity, while a press at t+2500 shows the toast again.
                super.onBackPressed();
                if (0 != TAPActivity.launchTime) {
                    // Seconds since TAPActivity.launchTime, by integer division.
                    Analytics.logStayTime("FirstStayTime", "" + (System.currentTimeMillis() - TAPActivity.launchTime) / 1000);
                }
                Analytics.logHomeEvent("HomeViewClose");
                ExitHelper.onExit(this);
            }
        }
    }

    /**
     * The existing dialog is reused once created. This returns true whenever
     * AppExitUtils.isAnyNotInProtect() is true, even when canShowUi() is false and nothing is shown.
     */
    private boolean showGuideIfNeeded() {
        boolean result = false;
        if (AppExitUtils.isAnyNotInProtect()) {
            // The first call only creates the dialog; later calls pass the existing one to
            // AppExitUtils.showExitDialog before it is shown.
            if (null != guideDialog) {
                AppExitUtils.showExitDialog(this, guideDialog);
            } else {
                guideDialog = AppExitUtils.createExitDialog(this);
            }
            if (canShowUi()) {
                guideDialog.show();
            }
            Analytics.logGuideEvent("Guide_Show");
            result = true;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            // A "language" extra restarts the screen by relaunching the same intent and finishing
            // this instance; otherwise the intent replaces getIntent() and is handled like a
            // launch.
            if (intent.getBooleanExtra("language", false)) {
                startActivity(intent);
                finish();
            } else {
                setIntent(intent);
                handleLaunchIntent(intent);
            }
        }

    }

    private void handleLaunchIntent(final Intent intent) {
        // Handle things like notification bar click or return button click
        final String action = intent.getStringExtra("NotificationBar");
        // The three paths are exclusive. Only the last one reads back, userEnter and floatBall, so
        // a notification launch or an action 0x1001 (4097) launch leaves returnToHome and
        // userEntered as they were.
        if ("home".equals(action)) {
            Analytics.logActiveEvent("real_active", null, null, null);
            Analytics.logNotificationEvent("LongNoticeHomeCli");
        } else if (intent.getIntExtra("action", 0x00) == 0x1001) {
            // JCActivity opens only if the permission manager calls onReady.
            PermissionManager.Holder.getInstance().runWithCheck(this, 0,
                    new PermissionManager.Callback() {
                        @Override
                        public void onReady() {
                            startActivity(new Intent(MainActivity.this, JCActivity.class));
                        }
                    });
        } else {
            returnToHome = intent.getBooleanExtra("back", false);
            userEntered = intent.getBooleanExtra("userEnter", false);
            if (intent.getBooleanExtra("floatBall", false)) {
                Analytics.logActiveEvent("real_active", null, null, null);
                startActivity(new Intent(MainActivity.this, PBActivity2.class));
            }
        }
    }

    @Override
    public void closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new load task runs on every start, so the running-app list is reloaded each time the
        // activity becomes visible.
        new AppLoadTask().start();
    }

    class AppLoadTask extends BaseAsyncTask<Void, Void, List<RunningAppInfo>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<RunningAppInfo> doInBackground(Void... arg0) {
            // Android O and later use the usage-based lookup with argument 0; older versions use
            // the direct running-apps list. The result is also kept in appList, which is written
            // from the background thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appList = RunningAppsProvider.getInstance().getRunningAppsFromUsage(MainActivity.this, 0);
            } else {
                appList = RunningAppsProvider.getInstance().getRunningApps();
            }
            return appList;
        }

        @Override
        protected void onPostExecute(List<RunningAppInfo> list) {
            super.onPostExecute(list);
            // An empty list is not passed on, so BatteryScanFragment keeps whatever list it held
            // before.
            if(list.size() != 0){
                BatteryScanFragment.Companion.setAppList(list);
            }

        }
    }

    /**
     * Holds the activity only through a WeakReference. This class never reads that reference and
     * uses the handler only to post runnables and to clear them.
     */
    static class WeakHandler extends Handler {
        private WeakReference<Activity> activityRef = null;

        WeakHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    private Runnable sweepRunnable = new Runnable() {
        @Override
        public void run() {
            // sweepRequested takes precedence and is cleared once used, so each request forces the
            // end state only once. bestStateRequested is never cleared here, so every run while it
            // is true sets BestState again.
            if (sweepRequested) {
                sweepRequested = false;
                junkSweepView.setSweepState(JunkSweepView.SweepState.ForceEndSweep);
            } else if (bestStateRequested) {
                junkSweepView.setSweepState(JunkSweepView.SweepState.BestState);
            }
        }
    };

    private ExtraItem[] extraItems = null;
}
