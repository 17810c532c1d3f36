package com.bratetix.commonapp.module.room.extra.wan;

import com.bratetix.commonapp.pojo.room.wan.WanItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the anchor's own wan list (null when it could not be loaded).
 */
public class SelfWanListStatus {
    public ArrayList<WanItem> list;
}
