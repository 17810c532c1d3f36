package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.lequan_adv.adv.MyAdvListActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class MyAdListActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach MyAdvListActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, MyAdvListActivity.class);
        context.startActivity(intent);
    }
}
