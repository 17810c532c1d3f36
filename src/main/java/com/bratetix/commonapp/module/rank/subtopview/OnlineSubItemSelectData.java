package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

/**
 * A sub-tab of the online rank was tapped.
 */
public class OnlineSubItemSelectData {
    public int position;
    public RankTopItem item;
}
