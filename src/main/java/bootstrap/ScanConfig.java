/*
 * Tells callers that scans are real: isSimulatedScan always returns false.
 */
package bootstrap;

public class ScanConfig {
    public static boolean isSimulatedScan() {
        return false;
    }
}
