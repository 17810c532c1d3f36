package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.smack.socket.ChatReceiveJson;

import java.util.ArrayList;

/**
 * Messages after last_msg_id that arrived while offline; isOk false when the request failed.
 */
public class OfflineMsgEvent {
    public int hashCode;
    public String last_msg_id;
    public boolean isOk;
    public ArrayList<ChatReceiveJson> data;
}
