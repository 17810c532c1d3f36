/*
 * Wraps one GameItem list; a receiver must null-check it.
 */
package com.bratetix.commonapp.module.game;

import com.bratetix.commonapp.pojo.game.GameItem;
import java.util.ArrayList;

/**
 * 排行榜页用的游戏列表，null 表示加载失败
 */
public class RankGameListData {
    public ArrayList<GameItem> list;
}
