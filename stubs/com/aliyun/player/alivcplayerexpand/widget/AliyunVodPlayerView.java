// Stand-in for the Aliyun player UI module (com.aliyun.player.alivcplayerexpand, built on the
// native Aliyun player, not served here): the player view. The player and the VOD service it would
// fetch from are not available, so nothing ever plays or shows: the source is kept but never
// prepared, no playback events come, and the settings only hold the values they are given.
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.listener.OnStoppedListener;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.view.control.ControlView;
import com.aliyun.player.alivcplayerexpand.view.more.SpeedValue;
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayerbase.view.tipsview.OnTipsViewBackClickListener;
import com.aliyun.player.aliyunplayerbase.view.tipsview.TipsView;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.VidAuth;

public class AliyunVodPlayerView extends RelativeLayout {
    public interface OnOrientationChangeListener {
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }

    public interface OnTimeExpiredErrorListener {
        void onTimeExpiredError();
    }

    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(int playerState);
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    public interface OnSeekStartListener {
        void onSeekStart(int position);
    }

    public interface OnSoftKeyHideListener {
        void softKeyHide();

        void onClickPaint();
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    private VidAuth authInfo;
    private boolean loop;
    private IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    private float currentVolume = 1.0f;
    private int screenBrightness;

    public AliyunVodPlayerView(Context context) {
        super(context);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Kept, but never prepared: the VOD service can't be reached here. */
    public void setAuthInfo(VidAuth authInfo) {
        this.authInfo = authInfo;
    }

    public void setTheme(Theme theme) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void needOnlyFullScreenPlay(boolean onlyFullScreen) {
    }

    public void enableNativeLog() {
    }

    public void startNetWatch() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    /**
     * Only drops the kept source, since there is no player here to release.
     */
    public void onDestroy() {
        authInfo = null;
    }

    public void reTry() {
    }

    /**
     * The position is dropped, so getCurrentPosition still gives 0 after a seek, where the Aliyun
     * player moves playback to it.
     */
    public void seekTo(int position) {
    }

    /** The play position in milliseconds; nothing plays, so 0. */
    public int getCurrentPosition() {
        return 0;
    }

    /** The playback speed; nothing plays, so normal speed. */
    public float getCurrentSpeed() {
        return 1.0f;
    }

    /**
     * The speed is not kept, so getCurrentSpeed still gives 1.0 afterwards, unlike the Aliyun
     * view, which applies it to the player.
     */
    public void changeSpeed(SpeedValue speedValue) {
    }

    public float getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(float volume) {
        currentVolume = volume;
    }

    public IPlayer.ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public void setScreenBrightness(int screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    /** The track in use of the given type; nothing is loaded, so none (null). */
    public TrackInfo currentTrack(TrackInfo.Type type) {
        return null;
    }

    /**
     * Ignored, so currentTrack still gives null after a selection.
     */
    public void selectTrack(TrackInfo trackInfo) {
    }

    public void selectAutoBitrateTrack() {
    }

    public void setmDanmaku(String danmaku) {
    }

    public void setDanmakuAlpha(int alpha) {
    }

    public void setDanmakuRegion(int region) {
    }

    public void setDanmakuSpeed(int speed) {
    }

    public void setDanmakuDefault() {
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
    }

    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener listener) {
    }

    public void setOnStoppedListener(OnStoppedListener listener) {
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
    }

    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
    }

    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener listener) {
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener listener) {
    }

    public void setOnSeekStartListener(OnSeekStartListener listener) {
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
    }

    public void setSoftKeyHideListener(OnSoftKeyHideListener listener) {
    }

    public void setOnTrackInfoClickListener(ControlView.OnTrackInfoClickListener listener) {
    }

    public void setOnTipClickListener(TipsView.OnTipClickListener listener) {
    }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener listener) {
    }
}
