package com.bratetix.commonapp.module.chatgroup.event;

/**
 * Invites the users member (comma separated) into the group groupid; AppService tells the IM server.
 */
public class GoInviteFriendEvent {
    public String groupid;
    public String member;
}
