/*
 * Gives tool screens one finishing path: a subclass names its FunctionType and how to open its
 * result, then calls onFunctionFinished when its work ends.
 */
package com.brivetix.app.modules.hlg;

import com.brivetix.common.base.BaseActivity;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;
import com.ralrobex.speed.operation.booster.android.mo.FunctionType;

/**
 * Base of the tool screens. When a tool has finished, its run is recorded for the protect period
 * and the screen opens its result.
 */
public abstract class BaseHLGActivity extends BaseActivity {

    protected abstract FunctionType getFunctionType();

    /**
     * Starts the result screen and closes this one.
     */
    protected abstract void openResult();

    protected void onFunctionFinished() {
        // Both steps happen only while isAlive() holds; otherwise nothing is recorded and no
        // result is opened.
        if (isAlive()) {
            BoostInfoManager.recordFunctionDone(getFunctionType());
            openResult();
        }
    }
}
