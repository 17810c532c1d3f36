package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.navigation3.IntentHandler;

public class DaoJuTipActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach DaoJuTipActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context,
                com.bratetix.commonapp.module.personalfunc.mydaoju.DaoJuTipActivity.class);
        context.startActivity(intent);
    }
}
