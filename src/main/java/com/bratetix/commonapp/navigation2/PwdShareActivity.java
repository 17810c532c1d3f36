package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.navigation3.IntentHandler;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;

/**
 * Shares a password room; the share panel takes NICKNAME, ROOMNUMBER and SHOWTITLE.
 */
public class PwdShareActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach ShareChooseActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, ShareChooseActivity.class);
        context.startActivity(intent);
    }
}
