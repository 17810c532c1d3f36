package com.bratetix.commonapp.module.room.extra.wan;

import com.bratetix.commonapp.pojo.room.wan.WanItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the wan list of a room (null when it could not be loaded).
 */
public class RoomWanListStatus {
    public String roomnumber;
    public ArrayList<WanItem> list;
}
