package com.bratetix.commonapp.module.personalfunc.mydaoju.topview;

import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;

/**
 * A tab of the props page's top bar was tapped.
 */
public class ItemSelectData {
    public int position;
    public ShopTopItem item;
}
