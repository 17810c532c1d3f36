package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.personalfunc.shangjia.ShangJiaAuthActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * Next step of the merchant certification: the merchant form.
 */
public class YuShangNextActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach ShangJiaAuthActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, ShangJiaAuthActivity.class);
        context.startActivity(intent);
    }
}
