package com.ralrobex.speed.operation.booster.android.cpc;

public class CpCTManager {
    private static final CpCTManager INSTANCE = new CpCTManager();
    private TempListener listener;

    public static CpCTManager getInstance() {
        return INSTANCE;
    }

    public int getTempDrop() {
        return 0;
    }

    public void setListener(TempListener listener) {
        this.listener = listener;
    }

    public void start() {
    }

    public void stop() {
    }

    public interface TempListener {
        void onTempDown(int tempDown);
    }
}
