package com.bratetix.commonapp.module.versioncheck.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonbase.activity.base.BaseActivity;

/**
 * 版本更新页面的基类。AppUpdateManager用它判断更新页是否已经在最上面。
 * Order: readIntent, then setContentLayout, findViews and setupViews; initData and bindListeners
 * follow once the base class has finished loading.
 */
public abstract class BaseAppUpdateActivity extends BaseActivity {

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        readIntent(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentLayout(savedInstanceState);
        findViews(savedInstanceState);
        setupViews(savedInstanceState);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        bindListeners(savedInstanceState);
    }

    protected abstract void setContentLayout(Bundle savedInstanceState);

    protected abstract void findViews(Bundle savedInstanceState);

    protected void readIntent(Intent intent) {

    }

    protected void setupViews(Bundle savedInstanceState) {

    }

    protected void bindListeners(Bundle savedInstanceState) {

    }

    public void showTip(String tip) {
        showToastShort(tip);
    }
}
