package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;

import java.util.ArrayList;

/**
 * A list of groups; data is null when the request failed.
 */
public class GetGroupListEvent {
    public int hashCode;
    public ArrayList<GroupMember> data;
}
