/*
 * Wraps one GameItem list of room games; a receiver must null-check it.
 */
package com.bratetix.commonapp.module.game.gameroom;

import com.bratetix.commonapp.pojo.game.GameItem;
import java.util.ArrayList;

/**
 * 房间类游戏(open_type=room)列表，null 表示加载失败
 */
public class GameRoomListData {
    public ArrayList<GameItem> list;
}
