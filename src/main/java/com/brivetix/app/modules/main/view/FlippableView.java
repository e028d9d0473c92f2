/*
 * A two-faced home card. setType chooses the icon, the name and the status text for either phone
 * boost or CPU, and a click opens that tool. While the card is attached, the flipper runnable
 * turns it edge-on, swaps which face is visible, turns it back and then schedules itself again.
 * The faces therefore alternate every FLIP_INTERVAL plus two half-flips. On detach, the pending
 * runnable is removed and the rotation is cancelled.
 */
package com.brivetix.app.modules.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.c.CCActivity;
import com.ralrobex.speed.operation.booster.android.m.p.PBActivity2;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;
import com.ralrobex.speed.operation.booster.android.ma.PermissionManager;
import com.ralrobex.speed.operation.booster.android.ma.ThermalSensorManager;
import com.ralrobex.speed.operation.booster.android.model.Wrappers;
import com.ralrobex.speed.operation.booster.android.mo.FunctionType;

import org.greenrobot.eventbus.EventBus;

import app.bootstrap.Analytics;
import bootstrap.MemoryInfoUtils;

/**
 * Home tool card (phone boost or CPU cooler). Its front shows the tool's icon and name, its back
 * a short status; it flips between them every few seconds. A tap opens the tool.
 */
public class FlippableView extends android.widget.FrameLayout {
    private static final long FLIP_INTERVAL = 4000;
    /**
     * Each flip is made of two 200 ms halves: 0 to 90 degrees, then -90 to 0.
     */
    private static final long HALF_FLIP = 200;

    private final View front;
    private final TextView statusView;
    private FunctionType type;

    private final Runnable flipper = new Runnable() {
        @Override
        public void run() {
            animate().rotationY(90).setDuration(HALF_FLIP).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The face that was visible before the swap sets the direction: a visible
                    // front means the back is shown next, and the back's status is refreshed first
                    // so it is current.
                    boolean showBack = front.getVisibility() == VISIBLE;
                    if (showBack) {
                        refreshStatus();
                    }
                    front.setVisibility(showBack ? INVISIBLE : VISIBLE);
                    statusView.setVisibility(showBack ? VISIBLE : INVISIBLE);
                    // Jumping to -90 lets the second half keep turning the same way as the first
                    // instead of swinging back.
                    setRotationY(-90);
                    animate().rotationY(0).setDuration(HALF_FLIP);
                    // Rescheduling from the end action, not from run(), starts the next 4 s wait
                    // only after the flip is done; removeCallbacks on detach breaks this chain.
                    postDelayed(flipper, FLIP_INTERVAL);
                }
            });
        }
    };

    public FlippableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.home_tool_card_two_faces, this);
        front = findViewById(R.id.home_card_front);
        statusView = findViewById(R.id.home_card_status);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTool();
            }
        });
    }

    public void setType(FunctionType type) {
        this.type = type;
        boolean boost = type == FunctionType.PHONE_BOOST;
        ((ImageView) findViewById(R.id.home_card_icon)).setImageResource(boost ? R.drawable.tf : R.drawable.th);
        ((TextView) findViewById(R.id.home_card_name)).setText(boost ? R.string.jh : R.string.hr);
        refreshStatus();
    }

    /**
     * A tool in its protect period shows "Optimized"; otherwise boost shows the memory in use and
     * CPU the temperature.
     */
    private void refreshStatus() {
        Context context = getContext();
        if (type == FunctionType.PHONE_BOOST) {
            long total = MemoryInfoUtils.getTotalMemory();
            // This is used memory as a whole percent of total; for example, 3 GB used of 4 GB
            // gives 75. The total > 0 check avoids dividing by zero when the total reads 0.
            int percent = total > 0 ? (int) (MemoryInfoUtils.getUsedMemory(context) * 100 / total) : 0;
            statusView.setText(BoostInfoManager.isInPhoneBoostProtect() ? context.getString(R.string.p3)
                    : context.getString(R.string.home_card_memory_used, percent));
        } else if (type == FunctionType.CPU) {
            statusView.setText(BoostInfoManager.isCPUInProtect() ? context.getString(R.string.p3)
                    : context.getString(R.string.home_card_cpu_temp, ThermalSensorManager.getCpuTemp()));
        }
    }

    /**
     * Boost goes through the permission gate, as home's own boost entry does.
     */
    private void openTool() {
        // The cast requires the card to be inflated with an Activity as its context.
        final Activity activity = (Activity) getContext();
        if (type == FunctionType.PHONE_BOOST) {
            // The start, the analytics event and the EventBus post happen only when the manager
            // calls onReady.
            PermissionManager.Holder.getInstance().runBoostWithCheck(activity, new PermissionManager.Callback() {
                @Override
                public void onReady() {
                    activity.startActivity(new Intent(activity, PBActivity2.class).putExtra("source", "Main"));
                    Analytics.logBoostToolEvent("HomeBoostToolCli");
                    EventBus.getDefault().post(new Wrappers.TaggedItem<>(0x69, null));
                }
            });
        } else if (type == FunctionType.CPU) {
            activity.startActivity(new Intent(activity, CCActivity.class).putExtra("source", "Main"));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first flip waits a full interval after the card appears.
        postDelayed(flipper, FLIP_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both steps are needed: removeCallbacks drops a waiting flip, and cancelling the
        // animation drops a running one whose end action would otherwise post again.
        removeCallbacks(flipper);
        animate().cancel();
        super.onDetachedFromWindow();
    }
}
