/*
 * Extends ResponseResult with a list of userid and remark-name pairs from the answer.
 */
package com.bratetix.commonapp.module.chatgroup.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Answer of v7/friend/bakNameList.
 */
public class FriendBakNameResponse extends ResponseResult {
    public ArrayList<FriendBakNameData> data;
}
