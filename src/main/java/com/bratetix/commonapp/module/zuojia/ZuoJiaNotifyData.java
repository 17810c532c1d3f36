/*
 * Plain mutable event payload with no behaviour; both strings start null until assigned.
 */
package com.bratetix.commonapp.module.zuojia;

/**
 * 座驾列表已刷新到 ZuoJiaCache，带上支付宝/微信的支付方式
 */
public class ZuoJiaNotifyData {
    public String androidalitype;
    public String androidwxtype;
}
