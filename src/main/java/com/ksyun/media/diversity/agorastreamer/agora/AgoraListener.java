/*
 * Callback interface for RTC session events such as users joining or leaving, video toggles, first
 * decoded frame, audio mixing, speaker changes and stream republishing.
 */
package com.ksyun.media.diversity.agorastreamer.agora;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;

public interface AgoraListener {
    void onUserJoin(String userId);

    void onUserLeave(String userId);

    void onAudioMixingStatus(MusicBgStatus status);

    /**
     * Identifies the user by int uid, while join, leave and enable-video callbacks pass it as a
     * String.
     */
    void onFirstFrameDecoded(RtcEngine rtcEngine, int uid);

    void onUserEnableVideo(String uid, boolean enable);

    void onSelfLeave();

    void onNeedRepublishStreamUrl(String streamUrl);

    void onSpeakuserChange(ArrayList<SpeakUser> users);

    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);
}
