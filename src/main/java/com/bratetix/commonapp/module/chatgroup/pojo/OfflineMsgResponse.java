package com.bratetix.commonapp.module.chatgroup.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.smack.socket.ChatReceiveJson;

import java.util.ArrayList;

/**
 * Answer of v7/get/group_msg and v7/get/group_history_msg: messages in the form the IM socket sends them.
 */
public class OfflineMsgResponse extends ResponseResult {
    public ArrayList<ChatReceiveJson> data;
}
