/*
 * Decides from its type strings which pay channels the number purchase offers. Alipay and WeChat
 * are offered only for "h5" or "sdk", and Huawei is also offered under the global switch.
 */
package com.bratetix.commonapp.widget.activity.pay;

import com.bratetix.huawei.HuaWeiHelper;

import java.io.Serializable;

/**
 * 购买靓号的支付信息，passed to PayChooseActivity.
 */
public class LiangHaoPayInfo implements Serializable {
    public String paytype;
    public String chooseuserid;
    public String alipaytype;
    public String wxpaytype;
    public String hwpaytype;
    /**
     * Kept as the text string it was given; none of the code here parses it or checks it as a
     * number.
     */
    public String price;

    public boolean needAliPay() {
        if ("h5".equals(alipaytype)) {
            return true;
        }
        if ("sdk".equals(alipaytype)) {
            return true;
        }
        return false;
    }

    public boolean needWxPay() {
        if ("h5".equals(wxpaytype)) {
            return true;
        }
        if ("sdk".equals(wxpaytype)) {
            return true;
        }
        return false;
    }

    /**
     * For example, hwpaytype "none" passes both checks and the result becomes
     * HuaWeiHelper.isEnabled, so Huawei can still be offered.
     */
    public boolean needHwPay() {
        if ("h5".equals(hwpaytype)) {
            return true;
        }
        if ("sdk".equals(hwpaytype)) {
            return true;
        }
        // As in ChargePayInfo, Huawei pay falls back to the HuaWeiHelper switch when no known type
        // is set.
        return HuaWeiHelper.isEnabled;
    }
}
