package com.ralrobex.speed.operation.booster.android.m.f;

import com.brivetix.common.base.BaseActivity;

public class FActivity extends BaseActivity {

}
