/*
 * Event payload wrapping one GameWinInfo; the class adds no logic.
 */
package com.bratetix.commonapp.module.room.dialog.game;

import com.bratetix.live.entity.GameWinInfo;

/**
 * 游戏中奖后请用户打赏主播
 */
public class DaShangData {
    public GameWinInfo info;
}
