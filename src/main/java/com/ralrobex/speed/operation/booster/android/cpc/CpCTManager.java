/*
 * One shared instance polls ThermalSensorManager on the main thread through a Handler. start takes
 * the first reading and schedules poll. Each poll computes the drop, saves it under the
 * cpu_cool_drop_temp preference, tells the listener, and reposts itself until stop is called or
 * the protect period since start has passed.
 */
package com.ralrobex.speed.operation.booster.android.cpc;

import android.os.Handler;
import android.os.Looper;

import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;
import com.ralrobex.speed.operation.booster.android.ma.ThermalSensorManager;

import app.bootstrap.PrefUtil;

/**
 * Follows the CPU temperature after a cooling: every second it reports how far the temperature
 * has dropped below the reading taken at start, and stores that drop for the result screen.
 */
public class CpCTManager {
    private static final CpCTManager INSTANCE = new CpCTManager();
    private static final long INTERVAL = 1000;

    /**
     * The handler uses the main looper, so poll and the listener callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TempListener listener;
    private boolean running;
    private long startTime;
    private int startTemp;
    private int tempDrop;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // A start at 52 with a reading of 47 gives a drop of 5. A reading of 54 gives -2,
            // which the listener and getTempDrop see while the preference stores 0.
            tempDrop = startTemp - ThermalSensorManager.getCpuTemp();
            PrefUtil.putInt("cpu_cool_drop_temp", Math.max(tempDrop, 0));
            if (listener != null) {
                listener.onTempDown(tempDrop);
            }
            // A later run after the protect period cools anew, so following this one ends there.
            if (running && System.currentTimeMillis() - startTime < BoostInfoManager.PROTECT_PERIOD) {
                handler.postDelayed(this, INTERVAL);
            } else {
                // Clearing running lets the next start take a fresh reading.
                running = false;
            }
        }
    };

    public static CpCTManager getInstance() {
        return INSTANCE;
    }

    public int getTempDrop() {
        return tempDrop;
    }

    public void setListener(TempListener listener) {
        this.listener = listener;
    }

    /**
     * A run within the protect period while the drop is still followed keeps the first reading.
     */
    public void start() {
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
            startTemp = ThermalSensorManager.getCpuTemp();
            tempDrop = 0;
        }
        // Removing first keeps only one pending poll however often start is called. The first
        // report comes one interval later.
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, INTERVAL);
    }

    public void stop() {
        // tempDrop keeps its last value after stop, so getTempDrop still returns it.
        running = false;
        handler.removeCallbacks(poll);
    }

    public interface TempListener {
        void onTempDown(int tempDown);
    }
}
