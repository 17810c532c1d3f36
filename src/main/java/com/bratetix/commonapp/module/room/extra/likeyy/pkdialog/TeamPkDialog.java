package com.bratetix.commonapp.module.room.extra.likeyy.pkdialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 团战PK对话框 (team PK dialog of the room).
 */
public class TeamPkDialog extends Dialog {

    public TeamPkDialog(@NonNull Context context) {
        super(context);
    }
}
