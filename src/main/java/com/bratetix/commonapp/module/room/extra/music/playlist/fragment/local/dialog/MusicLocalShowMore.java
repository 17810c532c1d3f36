package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.dialog;

import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;

/**
 * Posted on EventBus when the more button of a play-list row is tapped, so the delete dialog is
 * shown for that row.
 */
public class MusicLocalShowMore {
    public int index;
    public MusicPlayItem item;
}
