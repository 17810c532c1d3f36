package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.navigation3.IntentHandler;

public class MyVideoTopActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach MyVideoTopActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context,
                com.bratetix.commonapp.module.lequan_adv.videotop.list.MyVideoTopActivity.class);
        context.startActivity(intent);
    }
}
