package com.bratetix.commonapp.module.personalfunc.balance;

import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.pojo.shop.PayChannel;

import java.util.ArrayList;

/**
 * Posted on EventBus with the recharge packages of the balance page and the pay types the server
 * allows (v7/chargelist).
 */
public class BalanceListData {
    public ArrayList<BalanceItem> list;
    public ArrayList<PayChannel> channel;
    public String androidhwtype;
    public String androidwxtype;
    public String androidalitype;
}
