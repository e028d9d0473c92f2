package com.ralrobex.speed.operation.booster.android.m.s;

import com.brivetix.common.base.BaseActivity;

public class JCActivity extends BaseActivity {
    public static int firstCleanFlag = 0;

    public interface Listener {
    }
}
