/*
 * setIntent only stores the given intent in a field, getToken always returns null, and every other
 * method, static or instance, has an empty body, so those calls return without any effect.
 */
package com.bratetix.huawei;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonbase.event.SdkLoginData;

public class HuaWeiHelper {
    private static final String TAG = "HuaWeiHelper";
    private SdkLoginData loginData;
    private Intent intent;

    public static boolean isEnabled = true;

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getToken() {
        return null;
    }

    public static void initPush(Activity activity) {

    }

    public static void clearLoginState() {
    }

    public static void release() {
    }

    public void checkUpdate(final Activity activity) {
    }

    public void login(boolean forceLogin) {


    }

    public void loginWithSign(String sign) {

    }
}
