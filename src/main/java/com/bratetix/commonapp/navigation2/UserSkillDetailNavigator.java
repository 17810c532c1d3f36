/*
 * Opens UserSkillDetailActivity using the caller's intent, so the extras it carries reach the
 * screen.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.user.skill.UserSkillDetailActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class UserSkillDetailNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Any previously set component is replaced, so this always targets
        // UserSkillDetailActivity.
        intent.setClass(context, UserSkillDetailActivity.class);
        context.startActivity(intent);
    }
}
