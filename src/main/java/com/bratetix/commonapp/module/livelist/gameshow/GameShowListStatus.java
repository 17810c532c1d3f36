/*
 * Single-field holder carrying the game live room list, with no page code.
 */
package com.bratetix.commonapp.module.livelist.gameshow;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 游戏直播列表
 */
public class GameShowListStatus {
    public ArrayList<LiveItem> livelist;
}
