package com.ralrobex.speed.operation.booster.android.m.p.a;

import com.brivetix.common.base.BaseActivity;

public class BSActivity extends BaseActivity {

}
