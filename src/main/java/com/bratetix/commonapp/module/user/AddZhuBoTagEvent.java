package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.pojo.room.YXItem;

import java.util.ArrayList;

/**
 * Posted on EventBus after an anchor's impression tags were saved; yxList holds the tags that were
 * picked.
 */
public class AddZhuBoTagEvent {
    public ArrayList<YXItem> yxList;
}
