package com.bratetix.commonapp.module.lequan_adv.videotop.list;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the user's little videos, those on top first, once they were sorted off
 * the main thread.
 */
public class SortedListStatus {
    public ArrayList<DynamicItem> list;
}
