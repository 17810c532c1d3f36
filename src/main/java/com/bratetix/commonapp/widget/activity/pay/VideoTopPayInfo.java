/*
 * Serializable set of public string fields with no methods, so callers read the pay type fields
 * directly.
 */
package com.bratetix.commonapp.widget.activity.pay;

import java.io.Serializable;

/**
 * 视频置顶的支付信息，passed to PayChooseActivity.
 */
public class VideoTopPayInfo implements Serializable {
    public String payid;
    public String videoid;
    public String alipaytype;
    public String wxpaytype;
    public String hwpaytype;
    public String price;
}
