package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

/**
 * A sub-tab of the week rank was tapped.
 */
public class WeekSubItemSelectData {
    public int position;
    public RankTopItem item;
}
