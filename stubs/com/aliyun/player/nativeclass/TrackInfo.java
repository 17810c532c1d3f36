// Stand-in for the Aliyun video player SDK (com.aliyun.player, native, not served here): a track of
// the playing media: a video bitrate, audio, subtitle or VOD definition.
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public enum Type {
        TYPE_VIDEO,
        TYPE_AUDIO,
        TYPE_SUBTITLE,
        TYPE_VOD
    }

    private final Type type;

    public TrackInfo(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
