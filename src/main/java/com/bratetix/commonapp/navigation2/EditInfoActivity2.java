package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.editinfo.EditInfoActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class EditInfoActivity2 implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach EditInfoActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, EditInfoActivity.class);
        context.startActivity(intent);
    }
}
