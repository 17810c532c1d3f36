/*
 * Overrides nothing in TipCommonDialog. The constructor only forwards the context, so layout and
 * behavior come entirely from the parent dialog.
 */
package com.bratetix.commonapp.module.room.dialog2.invite;

import android.content.Context;
import androidx.annotation.NonNull;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;

/**
 * 上麦邀请的结果提示，用通用提示弹窗显示
 */
public class InviteResultDialog extends TipCommonDialog {

    public InviteResultDialog(@NonNull Context context) {
        super(context);
    }
}
