package com.bratetix.commonapp.module.personalfunc.tuiguang;

/**
 * Posted on EventBus with the invite statistics: how many users were invited (num), what they
 * earned (sum_money) and the name of that money.
 */
public class MyShareStatisticsData {
    public String num;
    public String sum_money;
    public String money_name;
}
