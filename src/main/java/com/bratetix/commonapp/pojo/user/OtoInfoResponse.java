/*
 * Server result with two money texts and a status code; validData rejects a null or empty status,
 * and the two checks read it by exact match, so "2" is neither offline nor free.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import lib.util.StringUtil;

public class OtoInfoResponse extends ResponseResult {
    public String money;
    public String voice_money;
    public String status; // "0" offline, "1" free, "2" busy

    public boolean validData() {
        return !StringUtil.isEmptyOrNull(status);
    }

    public boolean isOtoOffLine() {
        return "0".equals(status);
    }

    public boolean isOtoFree() {
        return "1".equals(status);
    }
}
