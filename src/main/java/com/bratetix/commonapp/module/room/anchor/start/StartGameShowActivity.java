/*
 * Start-show variant that inherits the permission check but sets up no layout, views or data of
 * its own.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import android.os.Bundle;

public class StartGameShowActivity extends BaseStartShowActivity {


    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

}
