/*
 * Opens PayChooseActivity, forwarding the caller's intent so its extras reach that screen.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.navigation3.IntentHandler;
import com.bratetix.commonapp.widget.activity.pay.PayChooseActivity;

public class PayChooseNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // setClass overrides any component set earlier; action, data and flags remain as the
        // caller left them.
        intent.setClass(context, PayChooseActivity.class);
        context.startActivity(intent);
    }
}
