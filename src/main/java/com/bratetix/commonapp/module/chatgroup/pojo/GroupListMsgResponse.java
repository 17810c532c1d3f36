/*
 * Extends ResponseResult with one GroupListMsgData per group, each holding recent messages and the
 * oldest id.
 */
package com.bratetix.commonapp.module.chatgroup.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Answer of v7/get/group_list_msg.
 */
public class GroupListMsgResponse extends ResponseResult {
    public ArrayList<GroupListMsgData> data;
}
