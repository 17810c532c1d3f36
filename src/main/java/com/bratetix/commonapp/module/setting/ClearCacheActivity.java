/*
 * Lists three cache categories (picture, temp and lux), shows their sizes and asks for one to be
 * cleared when its row is tapped. All requests go through one lazily created CacheSizeManager.
 * Before each request, the matching label is set to a progress string. Sizes come back as
 * PicCacheSizeData, LuxCacheSizeData and TempCacheSizeData events on the main thread, and the
 * onCacheSize overloads write each one into its own label. The activity registers with EventBus
 * before the base creation runs, and on destroy it unregisters and shuts the manager down.
 */
package com.bratetix.commonapp.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.setting.cachehelper.CacheSizeManager;
import com.bratetix.commonapp.module.setting.cachehelper.LuxCacheSizeData;
import com.bratetix.commonapp.module.setting.cachehelper.PicCacheSizeData;
import com.bratetix.commonapp.module.setting.cachehelper.TempCacheSizeData;
import com.bratetix.tbs.TbsInitializer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置-清除缓存
 */
public class ClearCacheActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView picSizeView;
    private LinearLayout picLayout;
    private TextView tempSizeView;
    private LinearLayout tempLayout;
    private TextView luxSizeView;
    private LinearLayout luxLayout;
    /**
     * Created on first use by any clear or refresh method, and shut down in onDestroy only if it
     * was ever created.
     */
    private CacheSizeManager cacheHelper;


    /**
     * The label keeps the clearing text until a LuxCacheSizeData event replaces it. The pic and
     * temp variants below follow the same pattern with their own labels.
     */
    private void clearLuxCache() {
        if (cacheHelper == null) {
            cacheHelper = new CacheSizeManager(getApplication());
        }
        luxSizeView.setText(getResources().getString(R.string.setting_clear_cache_ing));
        cacheHelper.clearLuxCache();
    }

    private void clearPicCache() {
        if (cacheHelper == null) {
            cacheHelper = new CacheSizeManager(getApplication());
        }
        picSizeView.setText(getResources().getString(R.string.setting_clear_cache_ing));
        cacheHelper.clearPicCache();
    }

    private void clearTempCache() {
        if (cacheHelper == null) {
            cacheHelper = new CacheSizeManager(getApplication());
        }
        tempSizeView.setText(getResources().getString(R.string.setting_clear_cache_ing));
        cacheHelper.clearTempCache();
    }

    /**
     * Each label is set to the loading text just before its own size is requested, so every label
     * shows progress until its event arrives.
     */
    private void refreshCacheSizes() {
        if (cacheHelper == null) {
            cacheHelper = new CacheSizeManager(getApplication());
        }
        picSizeView.setText(getResources().getString(R.string.setting_cache_size_ing));
        cacheHelper.loadPicCacheSize();
        luxSizeView.setText(getResources().getString(R.string.setting_cache_size_ing));
        cacheHelper.loadLuxCacheSize();

        tempSizeView.setText(getResources().getString(R.string.setting_cache_size_ing));
        cacheHelper.loadTempCacheSize();
    }

    @Override
    protected void onRefreshPage() {
        super.onRefreshPage();
        refreshCacheSizes();
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clear_cache);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        picLayout.setOnClickListener(this);
        tempLayout.setOnClickListener(this);
        luxLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only initialises the X5 environment with the application context. Sizes are loaded
        // through onRefreshPage, not here.
        TbsInitializer.initX5Environment(getApplication());
    }

    /**
     * EventBus picks the overload by event type. ThreadMode.MAIN lets the handlers touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheSize(PicCacheSizeData data) {
        picSizeView.setText(data.cacheSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheSize(LuxCacheSizeData data) {
        luxSizeView.setText(data.cacheSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheSize(TempCacheSizeData data) {
        tempSizeView.setText(data.cacheSize);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button and the three cache rows are handled. Other ids get only the base
        // class handling.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.picLL:
                clearPicCache();
                break;
            case R.id.tempLL:
                clearTempCache();
                break;
            case R.id.luxLL:
                clearLuxCache();
                break;
        }
    }

    /**
     * The EventBus.getDefault() call is made before super.onCreate, so it precedes everything the base
     * class does during creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before shutdown stops size events from reaching this page while it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        if(cacheHelper!=null){
            cacheHelper.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        picSizeView = (TextView) findViewById(R.id.tv_pic);
        picLayout = (LinearLayout) findViewById(R.id.picLL);
        tempSizeView = (TextView) findViewById(R.id.tv_temp);
        tempLayout = (LinearLayout) findViewById(R.id.tempLL);
        luxSizeView = (TextView) findViewById(R.id.tv_lux);
        luxLayout = (LinearLayout) findViewById(R.id.luxLL);
    }
}
