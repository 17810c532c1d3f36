package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The remark name of a friend was saved.
 */
public class SetFriendRemarkName {
    public int hashCode;
}
