package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

/**
 * A sub-tab of the user contribution list was tapped.
 */
public class UserContributionSubItemSelectData {
    public int position;
    public RankTopItem item;
}
