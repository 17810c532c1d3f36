/*
 * Carries GameShowListCate groups in data, each holding its own LiveItem list.
 */
package com.bratetix.commonapp.pojo.livelist;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class GameShowListResponse extends ResponseResult {
    public ArrayList<GameShowListCate> data;
}
