package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

/**
 * A sub-tab of the total rank was tapped.
 */
public class TotalSubItemSelectData {
    public int position;
    public RankTopItem item;
}
