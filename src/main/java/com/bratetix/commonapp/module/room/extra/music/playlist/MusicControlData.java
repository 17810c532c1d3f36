package com.bratetix.commonapp.module.room.extra.music.playlist;

/**
 * A player action posted on EventBus by the music screens: type 0 pause, 1 resume, 2 next track,
 * 3 set the volume to volumn (0 to 1).
 */
public class MusicControlData {
    public int type;
    public float volumn;
}
