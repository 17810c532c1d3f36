package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

/**
 * Posted on EventBus when a track of the local play list is chosen to be played.
 */
public class MusicLocalSelectData {
    public int index;
    public MusicPlayItem item;
}
