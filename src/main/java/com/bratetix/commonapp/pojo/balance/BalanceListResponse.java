/*
 * Returns balance entries in data with a PayChannel list and three android*type strings, all kept
 * as raw values without parsing.
 */
package com.bratetix.commonapp.pojo.balance;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.PayChannel;

import java.util.ArrayList;

public class BalanceListResponse extends ResponseResult {
    public String androidalitype;
    public String androidhwtype;
    public String androidwxtype;
    public ArrayList<PayChannel> channel;
    public ArrayList<BalanceItem> data;
}
