/*
 * type picks the payment channel, Money holds the chosen amount's id and value, and PayType holds
 * the h5-or-sdk mode for each channel.
 */
package com.bratetix.commonapp.module.home.event;

/**
 * Flutter页面发起的开通会员：选中的金额、支付方式(wx/alipay)，以及每种支付用h5还是sdk
 */
public class ChargeVipInfo {
    public String type;
    public Money money;
    public PayType pay_type;

    public static class Money {
        public String id;
        public String money;
    }

    public static class PayType {
        public String androidalitype;
        public String androidwxtype;
    }
}
