/*
 * Carries the GameItem list in data over ResponseResult.
 */
package com.bratetix.commonapp.pojo.game;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class GameListResponse extends ResponseResult {
    public ArrayList<GameItem> data;
}
