// Stand-in for the Aliyun player UI module (com.aliyun.player.alivcplayerexpand, built on the
// native Aliyun player, not served here): the dialog that holds the player's settings panels.
package com.aliyun.player.alivcplayerexpand.view.choice;

import android.app.Dialog;
import android.content.Context;

public class AlivcShowMoreDialog extends Dialog {
    public AlivcShowMoreDialog(Context context) {
        super(context);
    }
}
