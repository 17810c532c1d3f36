/*
 * Response whose data field holds the list of YXItem entries.
 */
package com.bratetix.commonapp.pojo.room;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class ZhuboYXResponse extends ResponseResult {
    public ArrayList<YXItem> data;
}
