package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.room.extra.yingxiang.AddZhuBoTagActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class AddYinXiangActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach AddZhuBoTagActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, AddZhuBoTagActivity.class);
        context.startActivity(intent);
    }
}
