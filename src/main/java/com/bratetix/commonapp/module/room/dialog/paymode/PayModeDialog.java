/*
 * Adds nothing to PayBeginTipDialog. The constructor only forwards the context, so all behavior is
 * inherited.
 */
package com.bratetix.commonapp.module.room.dialog.paymode;

import android.content.Context;
import androidx.annotation.NonNull;

/**
 * 付费模式提示，和开始付费提示是同一个弹窗
 */
public class PayModeDialog extends PayBeginTipDialog {

    public PayModeDialog(@NonNull Context context) {
        super(context);
    }
}
