package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import com.bratetix.commonapp.pojo.music.MusicItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with a page of cloud music: type 0 my list, 1 a search. list is null when the
 * request failed.
 */
public class CloudListData {
    public int type;
    public ArrayList<MusicItem> list;
}
