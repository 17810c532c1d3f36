/*
 * Starts BindWxActivity, forwarding the caller's intent contents unchanged apart from its target
 * class.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.setting.bind.BindWxActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class BindWxNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // With no intent supplied, an empty one is built so startActivity still receives a target.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, BindWxActivity.class);
        context.startActivity(intent);
    }
}
