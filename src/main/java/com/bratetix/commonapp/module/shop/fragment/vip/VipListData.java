package com.bratetix.commonapp.module.shop.fragment.vip;

import com.bratetix.commonapp.pojo.shop.PayChannel;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonapp.pojo.shop.vip.VipType;

import java.util.ArrayList;

/**
 * Posted on EventBus by VipManager with the VIP offers, their types and the pay channels; the
 * lists are null when they could not be loaded.
 */
public class VipListData {
    public String androidalitype;
    public String androidwxtype;
    public ArrayList<Vip> vips;
    public ArrayList<PayChannel> channel;
    public ArrayList<VipType> viptypes;
}
