package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

/**
 * A sub-tab of the room contribution list was tapped.
 */
public class RoomCoSubItemSelectData {
    public int position;
    public RankTopItem item;
}
