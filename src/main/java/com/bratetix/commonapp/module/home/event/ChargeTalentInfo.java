/*
 * Two nested holders: Detail gives pay_type and price, and PayType gives the Alipay and WeChat
 * modes. All values are strings.
 */
package com.bratetix.commonapp.module.home.event;

/**
 * Flutter页面发起的付费：价格和可用的支付方式
 */
public class ChargeTalentInfo {
    public Detail detail;
    public PayType paytype;

    public static class Detail {
        public String pay_type;
        public String price;
    }

    /**
     * 支付宝和微信各自用h5还是sdk
     */
    public static class PayType {
        public String androidalitype;
        public String androidwxtype;
    }
}
