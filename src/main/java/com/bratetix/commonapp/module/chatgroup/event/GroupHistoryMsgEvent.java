package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.smack.socket.ChatReceiveJson;

import java.util.ArrayList;

/**
 * Older messages of the group groupid before first_msg_id; isOk false when the request failed.
 */
public class GroupHistoryMsgEvent {
    public int hashCode;
    public String groupid;
    public String first_msg_id;
    public boolean isOk;
    public ArrayList<ChatReceiveJson> data;
}
