package com.bratetix.rtcowt;

/**
 * 伴奏音乐的播放状态
 */
public class OwtMusicStatus {
    /**
     * 2 播放完，3 播放出错
     */
    public int status;
}
