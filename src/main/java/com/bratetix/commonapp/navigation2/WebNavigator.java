/*
 * Opens WebActivity, passing the caller's intent along so its extras reach that screen.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.navigation3.IntentHandler;
import com.bratetix.commonapp.widget.activity.web.WebActivity;

public class WebNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Without an intent, WebActivity starts with nothing from the caller attached.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }
}
