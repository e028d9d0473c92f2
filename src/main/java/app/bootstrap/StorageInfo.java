/*
 * Reports the total size, in bytes, of the device's data partition.
 */
package app.bootstrap;

import android.os.Environment;

public class StorageInfo {
    public static long getTotalRom() {
        return Environment.getDataDirectory().getTotalSpace();
    }
}
