// Stand-in for KSY's Agora streamer kit (com.ksyun.media.diversity.agorastreamer, not served here):
// one speaker's volume in an RTC channel; uid "0" is the local user.
package com.ksyun.media.diversity.agorastreamer.agora;

public class SpeakUser {
    public String uid;
    public int volume;
}
