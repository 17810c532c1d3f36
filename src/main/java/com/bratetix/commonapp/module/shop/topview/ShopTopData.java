package com.bratetix.commonapp.module.shop.topview;

import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the tabs of the shop top bar. type is the top type set on
 * ShopTopListHelper, so that each screen takes only its own list.
 */
public class ShopTopData {
    public ArrayList<ShopTopItem> items;
    public int type;
}
