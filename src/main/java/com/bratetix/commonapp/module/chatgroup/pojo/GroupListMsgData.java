package com.bratetix.commonapp.module.chatgroup.pojo;

import com.bratetix.smack.socket.ChatReceiveJson;

import java.util.ArrayList;

/**
 * The recent messages of one group and the id of the oldest message the group has.
 */
public class GroupListMsgData {
    public String group_id;
    public String min_msg_id;
    public ArrayList<ChatReceiveJson> msgs;
}
