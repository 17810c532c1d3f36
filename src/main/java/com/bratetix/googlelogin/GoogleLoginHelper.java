/*
 * Keeps the Activity passed to its constructor and exposes entry points for starting a login and
 * handling activity results. Neither body contains a statement.
 */
package com.bratetix.googlelogin;

import android.app.Activity;
import android.content.Intent;

public class GoogleLoginHelper {


    private Activity activity;

    public GoogleLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void startLogin(int requestCode) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
