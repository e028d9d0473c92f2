package app.bootstrap;

public class BoostScanner {
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.onJunkScanResult("0", "B");
        }
    }

    public interface Listener {
        void onJunkScanResult(String junkMb, String junkMbString);
    }
}
