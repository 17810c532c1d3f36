package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.user.skill.mineedit.up.SkillDetailEditActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * Uploads or re-submits a skill (SKILLTYPE extra).
 */
public class SkillUpActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach SkillDetailEditActivity unchanged;
        // a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, SkillDetailEditActivity.class);
        context.startActivity(intent);
    }
}
