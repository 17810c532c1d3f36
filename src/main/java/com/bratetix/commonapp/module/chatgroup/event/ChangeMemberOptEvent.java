package com.bratetix.commonapp.module.chatgroup.event;

/**
 * Asks to change the role (player) of the member touserid in the group groupid.
 */
public class ChangeMemberOptEvent {
    public String groupid;
    public String touserid;
    public String player;
}
