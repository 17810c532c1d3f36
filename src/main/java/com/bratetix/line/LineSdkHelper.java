/*
 * Exposes a helper built from an Activity, with a start() hook and an
 * onActivityResult(requestCode, resultCode, data) hook for forwarded activity results.
 */
package com.bratetix.line;

import android.app.Activity;
import android.content.Intent;

public class LineSdkHelper {
    private static final String logTag = "LineSDKHelper";

    public LineSdkHelper(Activity activity) {
    }

    public void start() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
