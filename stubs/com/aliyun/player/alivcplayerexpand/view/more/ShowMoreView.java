// Stand-in for the Aliyun player UI module (com.aliyun.player.alivcplayerexpand, built on the
// native Aliyun player, not served here): the player's settings panel (speed, scale, loop,
// brightness, volume); empty here, as the player plays nothing.
package com.aliyun.player.alivcplayerexpand.view.more;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

/**
 * The moreValue argument is ignored and no controls are built, so none of the listeners set below
 * is ever called; the Aliyun view presets its speed, scale, loop and seek bars from that value.
 */
public class ShowMoreView extends LinearLayout {
    public interface OnScreenCastButtonClickListener {
        void onScreenCastClick();
    }

    public interface OnBarrageButtonClickListener {
        void onBarrageClick();
    }

    public interface OnSpeedCheckedChangedListener {
        void onSpeedChanged(RadioGroup group, int checkedId);
    }

    public interface OnScaleModeCheckedChangedListener {
        void onScaleModeChanged(RadioGroup group, int checkedId);
    }

    public interface OnLoopCheckedChangedListener {
        void onLoopChanged(RadioGroup group, int checkedId);
    }

    public interface OnLightSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    public interface OnVoiceSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    public ShowMoreView(Context context, AliyunShowMoreValue moreValue) {
        super(context);
    }

    public void setOnScreenCastButtonClickListener(OnScreenCastButtonClickListener listener) {
    }

    public void setOnBarrageButtonClickListener(OnBarrageButtonClickListener listener) {
    }

    public void setOnSpeedCheckedChangedListener(OnSpeedCheckedChangedListener listener) {
    }

    public void setOnScaleModeCheckedChangedListener(OnScaleModeCheckedChangedListener listener) {
    }

    public void setOnLoopCheckedChangedListener(OnLoopCheckedChangedListener listener) {
    }

    public void setOnLightSeekChangeListener(OnLightSeekChangeListener listener) {
    }

    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener listener) {
    }

    public void setBrightness(int brightness) {
    }

    public void setVoiceVolume(float volume) {
    }
}
