package com.bratetix.commonapp.module.rank.topview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the tabs of the rank top bar.
 */
public class RankTopData {
    public ArrayList<RankTopItem> items;
}
