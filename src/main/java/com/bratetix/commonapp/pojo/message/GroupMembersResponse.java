/*
 * Response holding GroupMemberItem entries in data plus a totalnum count kept as a string.
 */
package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class GroupMembersResponse extends ResponseResult {
    public ArrayList<GroupMemberItem> data;
    public String totalnum;
}
