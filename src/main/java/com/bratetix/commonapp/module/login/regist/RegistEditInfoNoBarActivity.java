/*
 * Same profile screen as its parent, but with a transparent status bar color.
 */
package com.bratetix.commonapp.module.login.regist;

import com.bratetix.commonapp.R;

public class RegistEditInfoNoBarActivity extends RegistEditInfoActivity {

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }
}
