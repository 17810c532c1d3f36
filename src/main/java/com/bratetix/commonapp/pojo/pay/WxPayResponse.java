package com.bratetix.commonapp.pojo.pay;

import com.bratetix.commonapp.pojo.ResponseResult;

import lib.util.StringUtil;

public class WxPayResponse extends ResponseResult {
    public String appid;
    public String noncestr;
    public String originalId;
    public String packageValue;
    public String partnerid;
    public String path;
    public String prepayid;
    public String sign;
    public String timestamp;

    /**
     * A reply with a mini program id (originalId) is paid through the mini program.
     */
    public boolean isProgramPay() {
        return !StringUtil.isEmptyOrNull(originalId);
    }
}
