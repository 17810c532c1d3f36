package com.bratetix.commonapp.module.chatgroup.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Answer of v7/chatGroup/applyMember.
 */
public class GroupApplyMemberResponse extends ResponseResult {
}
