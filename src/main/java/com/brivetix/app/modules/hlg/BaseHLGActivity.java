package com.brivetix.app.modules.hlg;

import com.brivetix.common.base.BaseActivity;
import com.ralrobex.speed.operation.booster.android.ma.bstinmger;
import com.ralrobex.speed.operation.booster.android.mo.fctType;

/**
 * Base of the tool screens. When a tool has finished, its run is recorded for the protect period
 * and the screen opens its result.
 */
public abstract class BaseHLGActivity extends BaseActivity {

    protected abstract fctType getFunctionType();

    /**
     * Starts the result screen and closes this one.
     */
    protected abstract void openResult();

    protected void onFunctionFinished() {
        if (isAlive()) {
            bstinmger.recordFunctionDone(getFunctionType());
            openResult();
        }
    }
}
