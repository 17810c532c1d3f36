package com.bratetix.commonapp.module.room.extra;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 连麦对话框 (link-mic dialog of the room).
 */
public class LianMaiDialog extends Dialog {

    public LianMaiDialog(@NonNull Context context) {
        super(context);
    }
}
