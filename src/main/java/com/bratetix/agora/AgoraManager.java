/*
 * Keeps one shared KSYAgoraStreamer and wraps its channel, video-mixing, background-music, volume
 * and voice-effect calls, most of them behind a null check so they do nothing, or return a
 * default, while no streamer exists. obtainStreamer creates the streamer lazily, and only once
 * idle is false; activate or an earlier obtainStreamer call clears that flag. releaseStreamer
 * stops everything, drops the streamer and sets idle back to true. The public muted flag records
 * the last remote-audio mute request and is cleared whenever a channel is joined.
 */
package com.bratetix.agora;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import com.bratetix.commonbase.application.base.BaseApp;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.kit.KSYAgoraStreamer;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.tby.fixcrash.FixAndroidPCrash;

import java.util.ArrayList;

public class AgoraManager {

    public static final boolean VALID = true;
    public static final int SCREEN_TYPE_MAIN = 1;
    public static final int SCREEN_TYPE_SUB = 2;

    private static AgoraManager instance;


    /**
     * The first caller's context is kept for the lifetime of the singleton; later calls ignore
     * their argument.
     */
    public static AgoraManager getInstance(Context context) {
        if (instance == null) {
            instance = new AgoraManager(context);
        }
        return instance;
    }

    /**
     * While true, obtainStreamer will not build a streamer; releaseStreamer sets it back to true.
     */
    public boolean idle = true;

    public boolean isActive() {
        return !idle;
    }


    private KSYAgoraStreamer streamer;
    private String agoraId;
    /**
     * Passed to the streamer constructor; for the singleton this is whatever the first getInstance
     * caller supplied.
     */
    private final Context appContext;
    /**
     * When still null, the streamer's getApplication fills it from BaseApp on first request.
     */
    private Application application;

    public void resumeBackgroundMusic() {
        if (streamer != null) {
            streamer.resumeBGMusicStatus();
        }
    }

    public void setAgoraId(String mAgoraId) {
        this.agoraId = mAgoraId;
    }

    public void setAgoraListener(AgoraListener listener) {
        if (streamer != null) {
            streamer.setAgoraListener(listener);
        }
    }

    public void setApplication(Application mApplication) {
        this.application = mApplication;
    }

    public void setBgMusicVolume(float volume) {
        if (streamer != null) {
            streamer.setBGMusicVolumn(volume);
        }
    }

    public void setMainScreenType(int mainscreen) {
        if (streamer != null) {
            streamer.setRTCMainScreen(mainscreen);
        }
    }

    public void setMainScreenRect(float l, float t, float r, float b, int fillMode) {
        if (streamer != null) {
            streamer.setRTCMainScreenRect(l, t, r, b, fillMode);
        }
    }

    public void setSubScreenRect(float l, float t, float r, float b, int fillMode) {
        if (streamer != null) {
            streamer.setRTCSubScreenRect(l, t, r, b, fillMode);
        }

    }

    public void setSubScreenRect2(float l, float t, float r, float b, int fillMode) {
        if (streamer != null) {
            streamer.setRTCSubScreenRect2(l, t, r, b, fillMode);
        }

    }

    public void setRtcBgAssets(String assets) {
        if (streamer != null) {
            streamer.setRtcBGAssets(assets);
        }
    }

    public void setExtraUid(String roomnumber) {
        if (streamer != null) {
            streamer.setExtraUid(roomnumber);
        }
    }

    /**
     * Returns the view created by the streamer, or null when no streamer exists.
     */
    public SurfaceView getExtraSurfaceView(Context context) {
        if (streamer != null) {
            return streamer.setExtraSurfaceView(context);
        }
        return null;
    }

    public void setMainUid(String roomnumber) {
        if (streamer != null) {
            streamer.setMainUid(roomnumber);
        }

    }

    public SurfaceView getMainSurfaceView(Context context) {
        if (streamer != null) {
            return streamer.setMainSurfaceView(context);
        }
        return null;
    }

    public void setRemoteUid(String roomnumber, String uid) {
        if (streamer != null) {
            streamer.setRemoteUid(roomnumber, uid);
        }
    }

    public void setSpeakerphoneVolume(float volume) {
        if (streamer != null) {
            streamer.setSpeakerphoneVolume(volume);
        }
    }

    public void setVoiceBajie() {
        if (streamer != null) {
            streamer.setVoiceBajie();
        }
    }

    public void setVoiceKongLing() {
        if (streamer != null) {
            streamer.setVoiceKongLing();
        }
    }

    public void setVoiceLittleBoy() {
        if (streamer != null) {
            streamer.setVoiceLittleBoy();
        }
    }

    public void setVoiceLittleGirl() {
        if (streamer != null) {
            streamer.setVoiceLittleGirl();
        }
    }

    public void setVoiceNormal() {
        if (streamer != null) {
            streamer.setVoiceNormal();
        }
    }

    public void setVoiceOldMan() {
        if (streamer != null) {
            streamer.setVoiceOldMan();
        }
    }




    public AgoraManager(Context context) {
        this.appContext = context;
    }

    public void activate() {
        idle = false;
    }

    public void joinChannelWithContext(Context context,
                                       String rtcchannelId,
                                       int rtcuid) {
        joinRtcChannel(context, rtcchannelId, rtcuid, false);
    }

    /**
     * muted is reset even without a streamer, so a mute left over from an earlier channel is not
     * carried into the new one.
     */
    public void joinRtcChannel(Context context,
                               String rtcchannelId,
                               int rtcuid, boolean audioRoom) {
        if (streamer != null) {
            streamer.startRTC(context, rtcchannelId, rtcuid, audioRoom);
        }
        muted = false;

    }


    /**
     * Joins with uid 0 and a null context, through joinChannelWithUid, joinChannelWithAudioRoom
     * and then joinRtcChannel as a non-audio room.
     */
    public void joinChannelByName(String rtcchannelId) {
        joinChannelWithUid(rtcchannelId, 0);
    }

    public void joinChannelWithUid(String channelId, int mediauid) {
        joinChannelWithAudioRoom(channelId, mediauid, false);
    }

    public void joinChannelWithAudioRoom(String channelId, int mediauid, boolean audioroom) {
        joinRtcChannel(null, channelId, mediauid, audioroom);
    }

    public void stopRtc() {
        if (streamer != null) {
            streamer.stopRTC();
        }
    }

    /**
     * One flag is shared by all three remote-mute methods below, including the per-uid toggle.
     */
    public boolean muted = false;

    /**
     * Each call flips the flag first, even with no streamer: starting from false, the first call
     * sends mute true and the second sends mute false.
     */
    public void toggleRemoteAudioMute() {
        muted = !muted;
        if (streamer != null) {
            streamer.muteRemoteAudioStream(muted);
        }
    }

    public void updateRtcConnect() {
        if (streamer != null) {
            streamer.updateRTCConnect();
        }
    }


    /**
     * Flips the shared flag rather than a per-uid one: toggling uid 5 and then uid 7 mutes 5 and
     * then unmutes 7.
     */
    public void toggleRemoteAudioMuteForUid(int uid) {
        muted = !muted;
        if (streamer != null) {
            streamer.muteRemoteAudioStream(uid, muted);
        }
    }

    /**
     * enable true gives muted false, and the negated value is what the streamer receives.
     */
    public void setRemoteAudioEnabled(boolean enable) {
        muted = !enable;
        if (streamer != null) {
            streamer.muteRemoteAudioStream(muted);
        }
    }

    public void enableKsyVideoFrame(boolean enable) {
        if (streamer != null) {
            streamer.enableKsyVideoFrame(enable);
        }
    }

    public void enableLocalVideo(boolean enable) {
        if (streamer != null) {
            streamer.enableLocalVideo(enable);
        }
    }

    public void enableRtcVideo(boolean enable) {
        if (streamer != null) {
            streamer.enableRTCVideo(enable);
        }
    }

    public void enableVolumeCallback(boolean enable) {
        if (streamer != null) {
            streamer.enableVolumnCallback(enable);
        }
    }

    /**
     * Passes required false, so a streamer created or returned here has its isValid field set to
     * false.
     */
    public KSYStreamerJava getStreamer() {
        return obtainStreamer(false);
    }

    /**
     * Returns 1.0f when no streamer exists.
     */
    public float getBgMusicVolume() {
        if (streamer != null) {
            return streamer.getBGMusicVolumn();
        }
        return 1.0f;
    }

    public KSYStreamerJava getOrCreateStreamer() {
        return obtainStreamer(true);
    }

    /**
     * Clears idle on every call, so on a fresh manager the first call returns null and the next
     * one creates the streamer. The overridden isValid() keeps returning the required value
     * captured at creation, while the isValid field below is overwritten on each call.
     */
    public KSYStreamerJava obtainStreamer(final boolean required) {
        if (streamer == null && (!idle)) {
            streamer = new KSYAgoraStreamer(appContext) {

                @Override
                public String getAgoraId() {
                    return agoraId;
                }

                @Override
                public Application getApplication() {
                    if (application == null) {
                        application = BaseApp.getApp();
                    }
                    return application;
                }

                @Override
                public boolean isValid() {
                    return required;
                }

            };
            // Runs only right after a new streamer is constructed.
            FixAndroidPCrash.fixAndroidPCrash();
        }
        idle = false;
        if (streamer != null) {
            streamer.isValid = required;
        }
        return streamer;
    }


    public void mixTwoRemoteVideoFrames(final Activity context, final int mainUid, final int remoteUid, final int thirdUid,
                                        final String mixUrl, final int mainScreen, final int adjustHeight) {
        // Dereferences streamer with no null check, so it needs a streamer to exist first.
        streamer.mixVideoFrame(context, mainUid, remoteUid, thirdUid, mixUrl, mainScreen, adjustHeight);
    }

    public void mixRemoteVideoFrame(final Activity context, final int mainUid, final int remoteUid,
                                    final String mixUrl, final int mainScreen, final int adjustHeight) {
        // Passes -1 as the third uid, so only one remote stream is mixed with the main one.
        streamer.mixVideoFrame(context, mainUid, remoteUid, -1, mixUrl, mainScreen, adjustHeight);
    }

    public void mixVideoFrames(Activity context, ArrayList<Integer> uids, final String mKsyVideoMixUrl) {
        if (streamer != null) {
            streamer.mixVideoFrame(context, uids, mKsyVideoMixUrl);
        }
    }

    public void muteLocalAudio(boolean mute) {
        if (streamer != null) {
            streamer.muteLocalAudioStream(mute);
        }
    }

    /**
     * Makes the same streamer call as enableLocalVideo.
     */
    public void enableLocalVideoStream(boolean enableOnStage) {
        if (streamer != null) {
            streamer.enableLocalVideo(enableOnStage);
        }

    }

    public void pauseBackgroundMusic() {
        if (streamer != null) {
            streamer.pauseBGMusicStatus();
        }
    }

    public void playBackgroundMusic(String localMusicPath) {
        if (streamer != null) {
            streamer.playBGMusic(localMusicPath);
        }
    }

    public void release() {
        releaseStreamer(null);
    }

    /**
     * Recording and the outgoing stream stop first, then RTC, background music, capture and
     * preview. Listeners are detached before release so no callback reaches this object during
     * teardown.
     */
    public void releaseStreamer(Context context) {
        if (streamer != null) {
            streamer.stopRecord();
            streamer.stopStream();
            stopRtc();
            streamer.stopBgm();
            streamer.stopImageCapture();
            streamer.stopCameraPreview();
            // The cast chooses the GLSurfaceView overload for the null argument.
            streamer.setDisplayPreview((GLSurfaceView) null);
            streamer.setOnInfoListener(null);
            streamer.setOnErrorListener(null);
            streamer.setOnLogEventListener(null);
            setAgoraListener(null);

            streamer.release();
            // Nulling the field makes the null-checked wrappers do nothing until obtainStreamer
            // creates a streamer again.
            streamer = null;
        }
        idle = true;
    }

    public void removeMixVideo(String mixVideoUrl) {
        if (streamer != null) {
            streamer.removeMixVideo(mixVideoUrl);
        }
    }


}
