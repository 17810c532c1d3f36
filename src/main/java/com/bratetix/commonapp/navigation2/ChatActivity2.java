package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.message.chat.ChatActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class ChatActivity2 implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach ChatActivity unchanged; a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }
}
