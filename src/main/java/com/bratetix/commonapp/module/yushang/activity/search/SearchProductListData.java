package com.bratetix.commonapp.module.yushang.activity.search;

import com.bratetix.commonapp.pojo.yushang.ProductItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by YuShangDataManager with a page of product search results; list is null
 * when they could not be loaded.
 */
public class SearchProductListData {
    public ArrayList<ProductItem> list;
}
