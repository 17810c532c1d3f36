package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.personalfunc.tuiguang.MyTuiGuangActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class TuiGuangActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach MyTuiGuangActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, MyTuiGuangActivity.class);
        context.startActivity(intent);
    }
}
