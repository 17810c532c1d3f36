package com.bratetix.commonapp.module.chatgroup.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Answer of v7/chatGroup/getInfo; api_code 502 means the group was dismissed.
 */
public class ChatGroupInfoResponse extends ResponseResult {
    public ChatGroupInfoData data;
}
