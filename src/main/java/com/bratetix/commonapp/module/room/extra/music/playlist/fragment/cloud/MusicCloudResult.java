package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import com.bratetix.commonapp.pojo.music.MusicItem;

/**
 * Posted on EventBus when a cloud track that is already on the device is picked, so it is added to
 * the local play list.
 */
public class MusicCloudResult {
    public MusicItem item;
}
