/*
 * Registration screen that differs from RegistActivity only in using a transparent status bar
 * color.
 */
package com.bratetix.commonapp.module.login.regist;

import com.bratetix.commonapp.R;

public class RegistNoBarActivity extends RegistActivity {

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }
}
