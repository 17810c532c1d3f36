/*
 * Wraps one GameItem list of H5 games; a receiver must null-check it.
 */
package com.bratetix.commonapp.module.game.gameroom;

import com.bratetix.commonapp.pojo.game.GameItem;
import java.util.ArrayList;

/**
 * H5 游戏(open_type=webview)列表，null 表示加载失败
 */
public class GameWebListData {
    public ArrayList<GameItem> list;
}
