package com.bratetix.commonapp.module.chatgroup.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Answer of v7/chatGroup/memberOpt.
 */
public class ChangeMemberOptResponse extends ResponseResult {
}
