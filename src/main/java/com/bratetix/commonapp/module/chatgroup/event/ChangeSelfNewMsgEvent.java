package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The server echoed a group message of this user: the row sent at time_old now has msg_id and the server time; fileUrl is the uploaded file of it.
 */
public class ChangeSelfNewMsgEvent {
    public String msg_id;
    public long time;
    public long time_old;
    public String fileUrl;
}
