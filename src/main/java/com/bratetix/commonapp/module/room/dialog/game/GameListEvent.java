package com.bratetix.commonapp.module.room.dialog.game;

/**
 * 房间游戏列表已加载，刷新列表和指示器
 */
public class GameListEvent {
}
