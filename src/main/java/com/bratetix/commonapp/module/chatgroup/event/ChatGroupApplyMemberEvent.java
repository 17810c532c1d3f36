package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.commonapp.module.chatgroup.pojo.GroupApplyMemberResponse;

/**
 * Answer to a join request with the requested material; data is null when it failed.
 */
public class ChatGroupApplyMemberEvent {
    public int hashCode;
    public GroupApplyMemberResponse data;
}
