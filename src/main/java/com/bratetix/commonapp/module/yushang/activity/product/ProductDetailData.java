package com.bratetix.commonapp.module.yushang.activity.product;

import com.bratetix.commonapp.pojo.yushang.ProductDetailInfo;

/**
 * Posted on EventBus by YuShangDataManager with the detail of the product productid; info is null
 * when it could not be loaded.
 */
public class ProductDetailData {
    public String productid;
    public ProductDetailInfo info;
}
