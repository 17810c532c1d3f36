/*
 * Serializable event describing a group change for the conversation identified by remoteid,
 * carrying a new name, announcement and two flags; messageType starts as MESSAGE_TYPE_NEWMESSAGE
 * unless a sender sets it to MESSAGE_TYPE_GROUPINFO.
 */
package com.bratetix.commonapp.module.chatgroup.event;

import java.io.Serializable;

public class GroupInfoChangeEvent implements Serializable {
    public static final int MESSAGE_TYPE_NEWMESSAGE = 0;
    public static final int MESSAGE_TYPE_GROUPINFO = 1;
    public int messageType = MESSAGE_TYPE_NEWMESSAGE;

    public String newname;
    public String remoteid;
    public String groupid;
    public boolean isVisitorTxt;
    public boolean isHongBaoSend;
    public String announcement;

    public GroupInfoChangeEvent(String remoteid) {
        this.remoteid = remoteid;
    }
}
