package com.bratetix.commonapp.module.yushang.user.event;

import com.bratetix.commonapp.pojo.yushang.ProductItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by YuShangDataManager with a page of the products of the user userid; list is
 * null when it could not be loaded.
 */
public class UserProductListData {
    public String userid;
    public ArrayList<ProductItem> list;
}
