package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The IM server answered an invitation into a group.
 */
public class InviteMemberResultEvent {
    public boolean isInviteOk;
}
