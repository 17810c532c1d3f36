// Stand-in for the Aliyun player UI module (com.aliyun.player.alivcplayerexpand, built on the
// native Aliyun player, not served here): the danmaku (bullet comment) settings panel; empty here,
// as the player shows no danmaku.
package com.aliyun.player.alivcplayerexpand.view.more;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class DanmakuSettingView extends LinearLayout {
    public interface OnDefaultClickListener {
        void onDefaultClick();
    }

    public DanmakuSettingView(Context context) {
        super(context);
    }

    public void setAlphaProgress(int progress) {
    }

    public void setSpeedProgress(int progress) {
    }

    public void setRegionProgress(int progress) {
    }

    public void setOnAlphaSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
    }

    public void setOnRegionSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
    }

    public void setOnSpeedSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
    }

    public void setOnDefaultListener(OnDefaultClickListener listener) {
    }
}
