package com.bratetix.commonapp.module.room.extra.wan.viewer;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 玩法对话框 (wan dialog of the room).
 */
public class WanDialog extends Dialog {

    public WanDialog(@NonNull Context context) {
        super(context);
    }
}
