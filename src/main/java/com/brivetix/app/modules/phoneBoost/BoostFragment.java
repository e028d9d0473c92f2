package com.brivetix.app.modules.phoneBoost;

import com.brivetix.common.base.BaseFragment;
import com.ralrobex.speed.operation.booster.android.junk.cache.MemoryJunk;
import com.ralrobex.speed.operation.booster.android.m.p.PBActivity2;

import java.util.ArrayList;
import java.util.List;

public class BoostFragment extends BaseFragment {
    private List<MemoryJunk> items = new ArrayList<>();
    private PBActivity2.StepCallback callback;

    public void setItems(List<MemoryJunk> items) {
        this.items = items;
    }

    public List<MemoryJunk> getItems() {
        return items;
    }

    public void setCallback(PBActivity2.StepCallback callback) {
        this.callback = callback;
    }

    public void setPercent(int percent) {
    }

    public int getPercent() {
        return 0;
    }

    public long getSavedSize() {
        return 0;
    }
}
