/*
 * Response carrying an order's content text, orderid and a long createtime value.
 */
package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.ResponseResult;

public class OrderNewResponse extends ResponseResult {
    public String content;
    public long createtime;
    public String orderid;
}
