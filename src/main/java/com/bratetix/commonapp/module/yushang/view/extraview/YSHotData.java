package com.bratetix.commonapp.module.yushang.view.extraview;

import com.bratetix.commonapp.pojo.yushang.ProductItem;
import com.bratetix.commonapp.pojo.yushang.ShopItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by YuShangDataManager with the hot products and hot shops of the mall home;
 * both are null when they could not be loaded.
 */
public class YSHotData {
    public ArrayList<ProductItem> products;
    public ArrayList<ShopItem> malls;
}
