/*
 * Response holding two pay type strings, a PayChannel list under channel, Vip options under data
 * and VipType entries under type.
 */
package com.bratetix.commonapp.pojo.shop.vip;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.PayChannel;

import java.util.ArrayList;

public class VipListResponse extends ResponseResult {
    public String androidalitype;
    public String androidwxtype;
    public ArrayList<PayChannel> channel;
    public ArrayList<Vip> data;
    public ArrayList<VipType> type;
}
