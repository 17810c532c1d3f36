/*
 * Opens BalanceRecordActivity, carrying over any extras the caller placed on the intent.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.personalfunc.balance.record.BalanceRecordActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class BalanceRecordNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // setClass replaces any component already set, so the caller's intent object itself is
        // retargeted before starting.
        intent.setClass(context, BalanceRecordActivity.class);
        context.startActivity(intent);
    }
}
