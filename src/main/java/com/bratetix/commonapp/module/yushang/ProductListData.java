package com.bratetix.commonapp.module.yushang;

import com.bratetix.commonapp.pojo.yushang.ProductItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by YuShangDataManager with a page of featured products; list is null when it
 * could not be loaded.
 */
public class ProductListData {
    public ArrayList<ProductItem> list;
}
