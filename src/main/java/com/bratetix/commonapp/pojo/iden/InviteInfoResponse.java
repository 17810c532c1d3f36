/*
 * Carries one InviteInfo in data over ResponseResult.
 */
package com.bratetix.commonapp.pojo.iden;

import com.bratetix.commonapp.pojo.ResponseResult;

public class InviteInfoResponse extends ResponseResult {
    public InviteInfo data;
}
