/*
 * Keeps the Activity passed to its constructor and exposes entry points for init, starting a
 * login, activity results and logout. None of these method bodies contains a statement.
 */
package com.bratetix.facebooklogin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public class FacebookLoginHelper {

    private Activity activity;

    public FacebookLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public static void init(Application application) {

    }

    public void startLogin(int requestCocde) {


    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void logout() {

    }
}
