/*
 * Sends the user to BuyLiangHaoActivity, reusing the given intent so caller extras travel with it.
 */
package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.shop.fragment.lianghao.buy.BuyLiangHaoActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class BuyLiangHaoNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // The passed intent object is changed in place, so a caller reusing it afterwards finds
        // BuyLiangHaoActivity as its component.
        intent.setClass(context, BuyLiangHaoActivity.class);
        context.startActivity(intent);
    }
}
