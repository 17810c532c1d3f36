package com.bratetix.commonapp.module.chatgroup.event;

/**
 * Removes the member from the group groupid; AppService tells the IM server.
 */
public class KickGroupMemberEvent {
    public String groupid;
    public String member;
}
