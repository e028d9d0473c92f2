/*
 * start runs the scan as a BaseAsyncTask, then splits the byte total with
 * FileSizeFormatter.splitSize before calling the listener.
 */
package app.bootstrap;

import com.ralrobex.speed.operation.booster.android.junk.JunkScanner;

/**
 * The home screen's check scan: measures on a worker thread the junk that the junk clean would
 * find, and reports it on the main thread as number and unit ("0" and "B" when there is none).
 */
public class BoostScanner {
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        new BaseAsyncTask<Object, Void, Long>() {
            @Override
            protected Long doInBackground(Object... params) {
                return JunkScanner.totalSize(JunkScanner.scan(AppContextHolder.getContext(), null));
            }

            @Override
            protected void onPostExecute(Long size) {
                // E.g. 1536 bytes gives "1.5" and "KB".
                String[] parts = FileSizeFormatter.splitSize(size);
                // The listener is read at delivery, so one set after start still gets the result;
                // with no listener the result is dropped.
                if (listener != null) {
                    listener.onJunkScanResult(parts[0], parts[1]);
                }
            }
        }.start();
    }

    public interface Listener {
        void onJunkScanResult(String size, String unit);
    }
}
