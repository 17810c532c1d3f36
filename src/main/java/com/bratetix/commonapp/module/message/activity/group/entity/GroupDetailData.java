package com.bratetix.commonapp.module.message.activity.group.entity;

import com.bratetix.commonapp.pojo.message.GroupInfo;

/**
 * Result of v7/group/detail for groupId; groupInfo is null when the request failed.
 */
public class GroupDetailData {
    public String groupId;
    public String selfId;
    public GroupInfo groupInfo;
}
