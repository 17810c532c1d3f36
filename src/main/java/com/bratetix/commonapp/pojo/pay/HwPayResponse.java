/*
 * Response carrying payment request fields: app id, pay id, private key, sign, order id, and
 * product name and description.
 */
package com.bratetix.commonapp.pojo.pay;

import com.bratetix.commonapp.pojo.ResponseResult;

public class HwPayResponse extends ResponseResult {
    public String appId;
    public String hwPayId;
    public String hwprivate_key;
    public String hwsign;
    public String orderid;
    public String productDesc;
    public String productName;
}
