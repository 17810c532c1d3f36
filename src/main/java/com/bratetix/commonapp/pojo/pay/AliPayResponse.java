/*
 * Response carrying payment order fields: info_order, notify_url, orderid, partner, paystring,
 * private_key and seller_email, all strings.
 */
package com.bratetix.commonapp.pojo.pay;

import com.bratetix.commonapp.pojo.ResponseResult;

public class AliPayResponse extends ResponseResult {
    public String info_order;
    public String notify_url;
    public String orderid;
    public String partner;
    public String paystring;
    public String private_key;
    public String seller_email;
}
