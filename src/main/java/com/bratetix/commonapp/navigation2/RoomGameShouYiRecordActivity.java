package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.personalfunc.shouyi.gamerecord.GameShouyiRecordActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class RoomGameShouYiRecordActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach GameShouyiRecordActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, GameShouyiRecordActivity.class);
        context.startActivity(intent);
    }
}
