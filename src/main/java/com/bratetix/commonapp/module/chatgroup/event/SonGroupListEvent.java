package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;

import java.util.ArrayList;

/**
 * The sub-groups of a group; data is null when the request failed.
 */
public class SonGroupListEvent {
    public int hashCode;
    public ArrayList<GroupMember> data;
}
