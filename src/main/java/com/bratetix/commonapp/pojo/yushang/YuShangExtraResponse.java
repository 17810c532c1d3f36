/*
 * Server result with two lists: hot_product as ProductItem and hot_shop as ShopItem.
 */
package com.bratetix.commonapp.pojo.yushang;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class YuShangExtraResponse extends ResponseResult {
    public ArrayList<ProductItem> hot_product;
    public ArrayList<ShopItem> hot_shop;
}
