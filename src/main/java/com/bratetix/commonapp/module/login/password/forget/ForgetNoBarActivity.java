/*
 * Same password-reset screen, with the status bar colored from the transparent color resource.
 */
package com.bratetix.commonapp.module.login.password.forget;

import com.bratetix.commonapp.R;

public class ForgetNoBarActivity extends ForgetActivity {

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }
}
