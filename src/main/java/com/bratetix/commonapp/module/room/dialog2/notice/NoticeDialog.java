/*
 * A subclass of TipCommonDialog with no overrides. It only passes the context up, so every
 * behavior is the parent's.
 */
package com.bratetix.commonapp.module.room.dialog2.notice;

import android.content.Context;
import androidx.annotation.NonNull;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;

/**
 * 房间公告，用通用提示弹窗显示
 */
public class NoticeDialog extends TipCommonDialog {

    public NoticeDialog(@NonNull Context context) {
        super(context);
    }
}
