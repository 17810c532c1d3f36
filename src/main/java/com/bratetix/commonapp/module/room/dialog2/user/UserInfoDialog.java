/*
 * Declares no members beyond a constructor that forwards the context to RoomManageDialog, so all
 * menu behavior comes from that parent.
 */
package com.bratetix.commonapp.module.room.dialog2.user;

import android.content.Context;
import androidx.annotation.NonNull;
import com.bratetix.commonapp.module.room.dialog.RoomManageDialog;

/**
 * 房间里点用户弹出的操作菜单，和管理菜单是同一个弹窗
 */
public class UserInfoDialog extends RoomManageDialog {

    public UserInfoDialog(@NonNull Context context) {
        super(context);
    }
}
