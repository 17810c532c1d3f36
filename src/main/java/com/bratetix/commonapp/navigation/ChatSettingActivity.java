package com.bratetix.commonapp.navigation;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.navigation3.IntentHandler;

public class ChatSettingActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach ChatSettingActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context,
                com.bratetix.commonapp.module.message.chat.ChatSettingActivity.class);
        context.startActivity(intent);
    }
}
