package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the sub-tabs of the day rank.
 */
public class DaySubTopData {
    public ArrayList<RankTopItem> items;
}
