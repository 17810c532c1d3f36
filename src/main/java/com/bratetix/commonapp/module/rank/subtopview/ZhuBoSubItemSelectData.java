package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

/**
 * A sub-tab of the anchor rank was tapped.
 */
public class ZhuBoSubItemSelectData {
    public int position;
    public RankTopItem item;
}
