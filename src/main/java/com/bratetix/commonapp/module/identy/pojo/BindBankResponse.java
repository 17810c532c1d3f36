package com.bratetix.commonapp.module.identy.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Reply of v7/user/bindBank.
 */
public class BindBankResponse extends ResponseResult {
}
