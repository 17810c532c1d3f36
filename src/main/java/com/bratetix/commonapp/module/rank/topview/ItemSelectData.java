package com.bratetix.commonapp.module.rank.topview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

/**
 * A tab of the rank top bar was tapped.
 */
public class ItemSelectData {
    public int position;
    public RankTopItem item;
}
