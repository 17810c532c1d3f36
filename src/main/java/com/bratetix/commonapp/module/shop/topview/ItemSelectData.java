package com.bratetix.commonapp.module.shop.topview;

import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;

/**
 * A tab of the shop top bar was tapped.
 */
public class ItemSelectData {
    public int position;
    public ShopTopItem item;
}
