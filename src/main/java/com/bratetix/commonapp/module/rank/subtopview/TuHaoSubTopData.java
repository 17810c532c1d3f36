package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the sub-tabs of the rich (tuhao) rank.
 */
public class TuHaoSubTopData {
    public ArrayList<RankTopItem> items;
}
