/*
 * Holds the v7/guard/myList reply: the common result fields plus the fan group list.
 */
package com.bratetix.commonapp.module.personalfunc.myorganization;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Reply of v7/guard/myList.
 */
public class FanGroupListResponse extends ResponseResult {
    public ArrayList<FanGroupItem> data;
}
