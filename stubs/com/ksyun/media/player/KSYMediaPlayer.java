// Stand-in for the KSY media player SDK (com.ksyun.media.player, native, not served here): a player
// that decodes nothing, so it keeps a video size of 0 x 0.
package com.ksyun.media.player;

public class KSYMediaPlayer implements IMediaPlayer {
    public enum KSYDecodeMode {
        KSY_DECODE_MODE_HARDWARE
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }
}
