package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The role of a member was changed.
 */
public class ChangeMemberOptResultEvent {
    public int hashCode;
}
