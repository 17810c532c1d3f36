/*
 * Adds the parsed data object to the fields ResponseResult already holds.
 */
package com.bratetix.commonapp.module.chatgroup.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Answer of v7/chatGroup/applyNotice.
 */
public class ApplyNoticeResponse extends ResponseResult {
    public ApplyNoticeData data;
}
