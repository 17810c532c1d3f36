package com.bratetix.commonapp.module.message.activity.group.entity;

import com.bratetix.commonapp.pojo.message.GroupMemberItem;

import java.util.ArrayList;

/**
 * Result of v7/group/members for groupId; selfIn tells whether selfId is among the members.
 */
public class GroupMembersData {
    public String groupId;
    public String selfId;
    public boolean selfIn;
    public ArrayList<GroupMemberItem> members;
    public String totalnum;
}
