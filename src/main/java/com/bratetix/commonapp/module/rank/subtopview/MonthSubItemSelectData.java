package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

/**
 * A sub-tab of the month rank was tapped.
 */
public class MonthSubItemSelectData {
    public int position;
    public RankTopItem item;
}
