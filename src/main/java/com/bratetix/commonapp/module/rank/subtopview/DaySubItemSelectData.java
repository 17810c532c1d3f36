package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

/**
 * A sub-tab of the day rank was tapped.
 */
public class DaySubItemSelectData {
    public int position;
    public RankTopItem item;
}
