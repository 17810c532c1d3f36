package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.yushang.activity.product.FaBuActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

/**
 * Publishes a product.
 */
public class ProductFbNavigator implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach FaBuActivity unchanged; a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, FaBuActivity.class);
        context.startActivity(intent);
    }
}
