package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.search.activity.SearchUserWithHotActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * Left entry of the home top bar: the user search above the hot live list.
 */
public class HomeTopLeftActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach SearchUserWithHotActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, SearchUserWithHotActivity.class);
        context.startActivity(intent);
    }
}
