package com.bratetix.smack.socket;

import com.bratetix.smack.xml.ExtraInfoXML;
import com.bratetix.smack.xml.HongBaoXML;
import com.bratetix.smack.xml.UserInfoXML;

/**
 * One JSON frame received on the IM socket. Besides the fields of a sent ChatMessage it carries
 * the server's id and time of the message and the fields of the other actions (group changes,
 * balance, reminders). isOfflineMsg and isRecentMsg are set by the app for messages fetched over
 * HTTP, not by the server.
 */
public class ChatReceiveJson extends ChatMessage {
    public String msg_id;
    public String ts;
    public int unread;
    public UserInfoXML to_userinfo;
    public HongBaoXML hongbaoinfo;
    public ExtraInfoXML extrainfo;
    public String userid;
    public String groupid;
    public String name;
    public String image;
    public String announcement;
    public long announcement_time;
    public String is_todo;
    public String api_code;
    public String balance;
    public String msg;
    public String sys_text;
    public String sys_send;
    public String is_visitor;
    public boolean isOfflineMsg;
    public boolean isRecentMsg;

    public boolean isPing() {
        return "ping".equals(action);
    }

    /**
     * A message the server sent in this user's name (e.g. a greeting); it is stored as sent by
     * this user, with to_userinfo as the other side.
     */
    public boolean isSysSend() {
        return "1".equals(sys_send);
    }

    /**
     * A message of someone who is not a member of the group; it is only shown, not stored.
     */
    public boolean isVisitor() {
        return "1".equals(is_visitor);
    }

    public String getGroupId() {
        return groupid;
    }

    public String getGroupName() {
        return name;
    }

    public String getGroupPic() {
        return image;
    }
}
