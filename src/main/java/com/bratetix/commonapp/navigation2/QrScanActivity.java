package com.bratetix.commonapp.navigation2;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.qrcode.QRScanActivity;
import com.bratetix.commonapp.navigation3.IntentHandler;

public class QrScanActivity implements IntentHandler {
    @Override
    public void handleIntent(Activity context, Intent intent) {
        // Caller extras reach QRScanActivity unchanged; a null intent is replaced by an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, QRScanActivity.class);
        context.startActivity(intent);
    }
}
