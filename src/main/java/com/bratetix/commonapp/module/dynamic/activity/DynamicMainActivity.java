/*
 * Sets its layout in initLayout, then in initData puts a new DynamicFeedFragment into
 * R.id.framelayout through FragmentSwitcher. That container must therefore exist in
 * activity_dynamic_main, and each initData call creates a fresh fragment instance.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.module.dynamic.feed.DynamicFeedFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;

/**
 * 动态主页面，显示动态列表
 */
public class DynamicMainActivity extends BaseMainNoTitleActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_main);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FragmentSwitcher fragmentSwitcher = new FragmentSwitcher(this, R.id.framelayout);
        fragmentSwitcher.showFragment(new DynamicFeedFragment());
    }
}
