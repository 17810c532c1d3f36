package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.search.activity.SearchWithWordsActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * Search entry of the home top bar: the search page with hot words and history.
 */
public class HomeTopRightActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach SearchWithWordsActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, SearchWithWordsActivity.class);
        context.startActivity(intent);
    }
}
