package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.user.skill.mineedit.edit.SkillOtherEditActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * For a passed skill (SKILLTYPE extra): edits only its price.
 */
public class SkillPriceActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach SkillOtherEditActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, SkillOtherEditActivity.class);
        context.startActivity(intent);
    }
}
