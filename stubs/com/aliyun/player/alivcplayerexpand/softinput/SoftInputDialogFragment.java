// Stand-in for the Aliyun player UI module (com.aliyun.player.alivcplayerexpand, built on the
// native Aliyun player, not served here): the dialog for typing a danmaku (bullet comment); it is
// empty here, as the player shows none.
package com.aliyun.player.alivcplayerexpand.softinput;

import androidx.fragment.app.DialogFragment;

public class SoftInputDialogFragment extends DialogFragment {
    public interface OnBarrageSendClickListener {
        void onBarrageSendClick(String danmakuText);
    }

    private OnBarrageSendClickListener onBarrageSendClickListener;

    public static SoftInputDialogFragment newInstance() {
        return new SoftInputDialogFragment();
    }

    public void setOnBarrageSendClickListener(OnBarrageSendClickListener listener) {
        onBarrageSendClickListener = listener;
    }
}
