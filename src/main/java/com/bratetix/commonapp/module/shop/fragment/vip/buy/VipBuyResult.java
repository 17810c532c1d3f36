package com.bratetix.commonapp.module.shop.fragment.vip.buy;

/**
 * Posted on EventBus when a VIP (or a course bought with it) was bought.
 */
public class VipBuyResult {
}
