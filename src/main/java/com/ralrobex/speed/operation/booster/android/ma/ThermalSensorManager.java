/*
 * Gives a CPU temperature in whole degrees C. It takes the highest plausible reading among the
 * thermal_zone entries under thermalDir. Failing that, it uses the battery temperature from the
 * sticky battery broadcast, and failing that, a fixed default.
 */
package com.ralrobex.speed.operation.booster.android.ma;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import app.bootstrap.AppContextHolder;

/**
 * Reads the CPU temperature in degrees C from the device's thermal zones.
 */
public class ThermalSensorManager {
    /**
     * Package-visible and not final, so code in this package can point it at another directory.
     */
    static File thermalDir = new File("/sys/class/thermal");
    // Used only when neither a thermal zone nor the battery gives a temperature.
    private static final int DEFAULT_TEMP = 36;

    /**
     * The hottest plausible thermal zone, since the CPU is the hottest part; many devices hide
     * the zones from apps, so the battery temperature stands in for it.
     */
    public static int getCpuTemp() {
        int temp = 0;
        // listFiles returns null when the directory is missing or unreadable, which skips the
        // zones.
        File[] zones = thermalDir.listFiles();
        if (zones != null) {
            for (File zone : zones) {
                if (zone.getName().startsWith("thermal_zone")) {
                    temp = Math.max(temp, readZone(new File(zone, "temp")));
                }
            }
        }
        // 0 means no zone gave a usable value.
        if (temp > 0) {
            return temp;
        }
        // A null receiver returns the last sticky battery broadcast without registering anything.
        Intent battery = AppContextHolder.getContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The battery reports tenths of a degree.
        int tenths = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // For example, 312 tenths gives 31 degrees, since integer division drops the fraction.
        return tenths > 0 ? tenths / 10 : DEFAULT_TEMP;
    }

    /**
     * Zones report millidegrees, a few plain degrees; 0 for an unreadable or implausible value.
     */
    private static int readZone(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // An empty file makes readLine return null, and the trim then throws; the
            // RuntimeException catch turns that into 0, as it does for text that is not a number.
            int value = Integer.parseInt(reader.readLine().trim());
            // 45000 becomes 45 and 45 stays 45. Any value of 1000 or more is taken as
            // millidegrees.
            if (value >= 1000) {
                value /= 1000;
            }
            // Values of 0 or below, and of 120 or above, are rejected as 0.
            return value > 0 && value < 120 ? value : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
