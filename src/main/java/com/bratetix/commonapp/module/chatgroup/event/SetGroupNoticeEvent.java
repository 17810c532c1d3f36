package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The announcement of the group groupid changed; is_todo "1" asks members to read it. AppService tells the IM server.
 */
public class SetGroupNoticeEvent {
    public String groupid;
    public String notice;
    public String is_todo;
}
