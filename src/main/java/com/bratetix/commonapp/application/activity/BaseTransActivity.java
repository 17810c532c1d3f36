package com.bratetix.commonapp.application.activity;

import android.os.Bundle;

/**
 * Base of the translucent screens shown over another screen (pay choice, tips, room panels).
 * Their manifest entries use a translucent theme.
 */
public abstract class BaseTransActivity extends BaseRouterActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initData();
    }

    protected void initData() {
    }
}
