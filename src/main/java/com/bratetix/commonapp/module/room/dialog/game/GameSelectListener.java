/*
 * Single-method callback that hands the chosen GameItem to the implementer.
 */
package com.bratetix.commonapp.module.room.dialog.game;

import com.bratetix.commonapp.pojo.game.GameItem;

/**
 * 游戏列表里选中一个游戏
 */
public interface GameSelectListener {
    void onGameSelected(GameItem item);
}
