package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the sub-tabs of the user contribution list.
 */
public class UserContributionSubTopData {
    public ArrayList<RankTopItem> items;
}
