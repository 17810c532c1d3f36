/*
 * Same mobile login screen, with the status bar colored from the transparent color resource.
 */
package com.bratetix.commonapp.module.login.login.mobilelogin;

import com.bratetix.commonapp.R;

public class MobileLoginNoBarActivity extends MobileLoginActivity {

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }
}
