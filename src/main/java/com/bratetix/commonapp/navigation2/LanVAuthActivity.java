package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.navigation3.IntentHandler;

public class LanVAuthActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras (pass3) reach LanVAuthActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context,
                com.bratetix.commonapp.module.personalfunc.lanv.LanVAuthActivity.class);
        context.startActivity(intent);
    }
}
