package com.bratetix.commonapp.module.personalfunc.balance;

import com.bratetix.commonapp.pojo.balance.BalanceItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the game-coin recharge packages and the pay types the server allows.
 */
public class GameChargeListData {
    public ArrayList<BalanceItem> list;
    public String androidwxtype;
    public String androidalitype;
}
