package com.bratetix.commonapp.module.yushang.activity.product;

/**
 * Posted on EventBus by YuShangDataManager when saving (publishing) a product was answered.
 */
public class ProductFBData {
    public boolean success;
}
