/*
 * Adds one CreateGroupFreeNumData to ResponseResult; its needPay decides whether creating costs
 * money.
 */
package com.bratetix.commonapp.module.chatgroup.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Answer of v7/chatGroup/myFreeNum.
 */
public class CreateGroupFreeNumResponse extends ResponseResult {
    public CreateGroupFreeNumData data;
}
