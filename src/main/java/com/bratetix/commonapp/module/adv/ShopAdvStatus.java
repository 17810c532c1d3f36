package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Posted on EventBus with the home or shop banner (type home / mobile_shop_banner); advResponse is
 * null when it could not be loaded.
 */
public class ShopAdvStatus {
    public AdvResponse advResponse;
}
