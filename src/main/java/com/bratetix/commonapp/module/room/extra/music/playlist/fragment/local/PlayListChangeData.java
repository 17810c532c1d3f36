package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

/**
 * Posted on EventBus when the playing track moves from old_index to new_index of the play list.
 */
public class PlayListChangeData {
    public int old_index;
    public int new_index;
}
