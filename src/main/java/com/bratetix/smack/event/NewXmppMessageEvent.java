/*
 * Serializable event describing an incoming XMPP change for one remote id. messageType is
 * MESSAGE_TYPE_NEWMESSAGE (0) by default or MESSAGE_TYPE_GROUPINFO (1), and for group info the
 * public groupid, newname and announcement fields are assigned directly, since no constructor sets
 * them. Each constructor sets a larger subset of fields; those not passed keep false, 0 or null.
 */
package com.bratetix.smack.event;

import java.io.Serializable;

public class NewXmppMessageEvent implements Serializable {
    public static final int MESSAGE_TYPE_NEWMESSAGE = 0;
    public static final int MESSAGE_TYPE_GROUPINFO = 1;
    public String remoteid;
    public boolean isHongBaoSend;
    public int messageType = MESSAGE_TYPE_NEWMESSAGE;
    public String groupid;
    public String newname;
    public String announcement;
    public boolean isVisitorTxt;

    public NewXmppMessageEvent(String remoteid) {
        this.remoteid = remoteid;
    }

    public NewXmppMessageEvent(String remoteid, boolean isHongBaoSend) {
        this.remoteid = remoteid;
        this.isHongBaoSend = isHongBaoSend;
    }

    public NewXmppMessageEvent(String remoteid, boolean isHongBaoSend, int messageType) {
        this.messageType = messageType;
        this.remoteid = remoteid;
        this.isHongBaoSend = isHongBaoSend;
    }

    public NewXmppMessageEvent(String remoteid, boolean isHongBaoSend, int messageType, boolean isVisitorTxt) {
        this.isVisitorTxt = isVisitorTxt;
        this.messageType = messageType;
        this.remoteid = remoteid;
        this.isHongBaoSend = isHongBaoSend;
    }
}
