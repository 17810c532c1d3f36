package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

/**
 * A sub-tab of the room charm (meili) rank was tapped.
 */
public class MeiLiSubItemSelectData {
    public int position;
    public RankTopItem item;
}
