/*
 * Started service driven by action strings. sendAction starts it with an action, onStartCommand
 * either refreshes the ongoing notification or adds the floating ball, and onDestroy removes the
 * ball. The floatingBall field is the only shared state: it is set once the ball is in the window
 * manager and cleared once it is removed, which keeps a second ball from being added.
 * getFirstLaunchTime is a static preferences helper and works without the service running.
 */
package com.ralrobex.speed.operation.booster.android.j;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivetix.app.config.jsonbean.AppConfigBean;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;

import app.bootstrap.AppConfigManager;
import app.bootstrap.AppContextHolder;
import app.bootstrap.DensityUtils;
import app.bootstrap.NotificationHelper;
import app.bootstrap.OverlayPermissionChecker;
import app.bootstrap.PrefUtil;

/**
 * Background service of the app: keeps the ongoing notification up to date and hosts the floating
 * ball.
 */
public class ltService extends Service {
    private static final String FIRST_LAUNCH_TIME = "first_launch_time";
    private View floatingBall;

    /**
     * A failure to start the service arrives as a RuntimeException and is only printed. The action
     * is then lost, and the caller never sees the failure.
     */
    public static void sendAction(String action) {
        try {
            AppContextHolder.getContext().startService(
                    new Intent(AppContextHolder.getContext(), ltService.class).setAction(action));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The time of the app's first launch; MyApp asks for it at every start, so the first one
     * stores it.
     */
    public static long getFirstLaunchTime() {
        // A stored 0 counts as unset, so any later call returns the first stored time unchanged.
        long time = PrefUtil.getLong(FIRST_LAUNCH_TIME, 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            PrefUtil.putLong(FIRST_LAUNCH_TIME, time);
        }
        return time;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields no action, and unknown actions are ignored. Either way the service
        // is still started.
        String action = intent != null ? intent.getAction() : null;
        if ("ACTION_UPDATE_NOTIFICATION_BAR".equals(action)) {
            NotificationHelper.InstanceHolder.getInstance().refreshNotification(this);
        } else if ("ACTION_OPEN_FLOATING_BALL".equals(action)) {
            openFloatingBall();
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated until the next
        // sendAction.
        return START_NOT_STICKY;
    }

    /**
     * Adds the ball once, only with the overlay permission and while the config shows it. A tap
     * opens home with "floatBall", which starts the phone boost.
     */
    private void openFloatingBall() {
        AppConfigBean.Consts consts = AppConfigManager.getConfig().getConsts();
        // Both config flags must be true and the overlay permission granted. Otherwise the call
        // does nothing, and a later action can try again.
        if (floatingBall != null || !consts.isShowFloatingBallFunction() || !consts.isShowFloatingBall()
                || !OverlayPermissionChecker.getInstance().canDrawOverlays(this)) {
            return;
        }
        ImageView ball = new ImageView(this);
        ball.setImageResource(R.drawable.floating_ball_boost_icon);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ltService.this, MainActivity.class)
                        .putExtra("floatBall", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        // The ball is a square whose side is the value dimen returns for 48. Width and height
        // share it.
        int size = (int) DensityUtils.dimen(this, 48);
        // TYPE_PHONE is the overlay type before API 26, where TYPE_APPLICATION_OVERLAY is missing.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // END places the ball at the right edge in left-to-right layouts, centred vertically.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(ball, params);
        // Set only after addView returns, so if addView throws, the field stays null and a later
        // action may try again.
        floatingBall = ball;
    }

    @Override
    public void onDestroy() {
        if (floatingBall != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatingBall);
            // Cleared after removal, so the field never points to a view that is no longer
            // attached.
            floatingBall = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding. The service is used only through startService.
        return null;
    }
}
