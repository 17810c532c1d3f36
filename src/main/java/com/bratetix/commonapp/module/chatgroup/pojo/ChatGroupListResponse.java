package com.bratetix.commonapp.module.chatgroup.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Answer of v7/chatGroup/list, friendGroupList and sonGroupList.
 */
public class ChatGroupListResponse extends ResponseResult {
    public ArrayList<GroupMember> data;
}
