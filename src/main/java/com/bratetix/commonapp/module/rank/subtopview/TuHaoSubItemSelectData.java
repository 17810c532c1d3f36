package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

/**
 * A sub-tab of the rich (tuhao) rank was tapped.
 */
public class TuHaoSubItemSelectData {
    public int position;
    public RankTopItem item;
}
