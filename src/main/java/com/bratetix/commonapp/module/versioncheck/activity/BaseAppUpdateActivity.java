package com.bratetix.commonapp.module.versioncheck.activity;

import com.bratetix.commonapp.application.activity.BaseRouterActivity;

/**
 * 版本更新页面的基类。AppUpdateManager用它判断更新页是否已经在最上面，避免重复打开。
 */
public abstract class BaseAppUpdateActivity extends BaseRouterActivity {
}
