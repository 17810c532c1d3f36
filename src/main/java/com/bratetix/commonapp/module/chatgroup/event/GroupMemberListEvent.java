package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;

import java.util.ArrayList;

/**
 * Admins and members of a group; both are null when the request failed.
 */
public class GroupMemberListEvent {
    public int hashCode;
    public ArrayList<GroupMember> adminList;
    public ArrayList<GroupMember> memberList;
}
