package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.setting.help.FeedBackActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class FeedbackActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach FeedBackActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, FeedBackActivity.class);
        context.startActivity(intent);
    }
}
