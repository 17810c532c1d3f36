/*
 * Shows the activity_guide layout and nothing else; the data and view hooks that
 * BaseRouterActivity requires are left empty.
 */
package com.bratetix.commonapp.module.launcher.guide;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;

public class GuideActivity extends BaseRouterActivity {

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {

    }
}
