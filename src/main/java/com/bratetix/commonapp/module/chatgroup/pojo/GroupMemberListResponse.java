/*
 * Parses memberList answers whose data object nests separate arrays for admins and members.
 */
package com.bratetix.commonapp.module.chatgroup.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Answer of v7/chatGroup/memberList.
 */
public class GroupMemberListResponse extends ResponseResult {
    public MemberListData data;

    /**
     * Nested type for the data object; either list may be null when the answer lacks it.
     */
    public static class MemberListData {
        public ArrayList<GroupMember> admin_list;
        public ArrayList<GroupMember> member_list;
    }
}
