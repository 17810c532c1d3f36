// Stand-in for KSY's Agora streamer kit (com.ksyun.media.diversity.agorastreamer, not served here):
// the state of the background music mixed into the RTC audio.
package com.ksyun.media.diversity.agorastreamer.agora;

public class MusicBgStatus {
    public int status;
}
