// Stand-in for KSY's Agora streamer kit (com.ksyun.media.diversity.agorastreamer, native, not
// served here): a streamer that would join an Agora RTC channel and mix its video and audio. No RTC
// service can be reached here: joining never succeeds, so no user, frame or volume events come, no
// remote video is mixed, and the background music plays nothing.
package com.ksyun.media.diversity.agorastreamer.agora.kit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.SurfaceView;

import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import java.util.ArrayList;

public class KSYAgoraStreamer extends KSYStreamerJava {
    private AgoraListener agoraListener;
    private float bgMusicVolume = 1.0f;

    public KSYAgoraStreamer(Context context) {
        super(context);
    }

    /** The Agora app id to join with; subclasses supply it. */
    public String getAgoraId() {
        return null;
    }

    /** The application the streamer runs in; subclasses may supply it. */
    public Application getApplication() {
        Context app = mContext == null ? null : mContext.getApplicationContext();
        return app instanceof Application ? (Application) app : null;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setAgoraListener(AgoraListener listener) {
        agoraListener = listener;
    }

    /** Joining needs the Agora service, which is not available: the channel is never joined. */
    public void startRTC(Context context, String channelId, int uid, boolean audioRoom) {
    }

    public void stopRTC() {
    }

    public void updateRTCConnect() {
    }

    public void muteRemoteAudioStream(boolean mute) {
    }

    public void muteRemoteAudioStream(int uid, boolean mute) {
    }

    public void muteLocalAudioStream(boolean mute) {
    }

    public void enableKsyVideoFrame(boolean enable) {
    }

    public void enableLocalVideo(boolean enable) {
    }

    public void enableRTCVideo(boolean enable) {
    }

    public void enableVolumnCallback(boolean enable) {
    }

    public void setRTCMainScreen(int mainScreen) {
    }

    public void setRTCMainScreenRect(float left, float top, float right, float bottom, int fillMode) {
    }

    public void setRTCSubScreenRect(float left, float top, float right, float bottom, int fillMode) {
    }

    public void setRTCSubScreenRect2(float left, float top, float right, float bottom, int fillMode) {
    }

    public void setRtcBGAssets(String assets) {
    }

    public void setMainUid(String uid) {
    }

    public void setExtraUid(String uid) {
    }

    public void setRemoteUid(String mainUid, String uid) {
    }

    /** A view for the main user's video; nothing is ever rendered into it. */
    public SurfaceView setMainSurfaceView(Context context) {
        return new SurfaceView(context);
    }

    /** A view for the extra user's video; nothing is ever rendered into it. */
    public SurfaceView setExtraSurfaceView(Context context) {
        return new SurfaceView(context);
    }

    public void setSpeakerphoneVolume(float volume) {
    }

    public void setVoiceNormal() {
    }

    public void setVoiceBajie() {
    }

    public void setVoiceKongLing() {
    }

    public void setVoiceLittleBoy() {
    }

    public void setVoiceLittleGirl() {
    }

    public void setVoiceOldMan() {
    }

    public void mixVideoFrame(Activity activity, int mainUid, int remoteUid, int thirdUid, String mixUrl, int mainScreen, int adjustHeight) {
    }

    public void mixVideoFrame(Activity activity, ArrayList<Integer> uids, String mixUrl) {
    }

    public void removeMixVideo(String mixUrl) {
    }

    public void playBGMusic(String path) {
    }

    public void pauseBGMusicStatus() {
    }

    public void resumeBGMusicStatus() {
    }

    public void stopBgm() {
    }

    public float getBGMusicVolumn() {
        return bgMusicVolume;
    }

    public void setBGMusicVolumn(float volume) {
        bgMusicVolume = volume;
    }

    @Override
    public void release() {
        agoraListener = null;
        super.release();
    }
}
