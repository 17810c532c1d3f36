/*
 * Returns balance and giftid, both strings, on top of ResponseResult.
 */
package com.bratetix.commonapp.pojo.gift;

import com.bratetix.commonapp.pojo.ResponseResult;

public class SendGiftHttpResponse extends ResponseResult {
    public String balance;
    public String giftid;
}
