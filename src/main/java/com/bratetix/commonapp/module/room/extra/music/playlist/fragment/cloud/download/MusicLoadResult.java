package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.download;

import com.bratetix.commonapp.pojo.music.MusicItem;

/**
 * Posted on EventBus when the download of a cloud track has ended.
 */
public class MusicLoadResult {
    public MusicItem item;
}
