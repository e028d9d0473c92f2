package com.brivetix.app.modules.NotificationFuncRelevant;

import com.brivetix.common.base.BaseActivity;

public class NotificationListActivity extends BaseActivity {
}
