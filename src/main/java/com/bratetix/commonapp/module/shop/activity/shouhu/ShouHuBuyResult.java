package com.bratetix.commonapp.module.shop.activity.shouhu;

/**
 * Posted on EventBus by ShouHuBuyManager when a guard (shouhu) was bought.
 */
public class ShouHuBuyResult {
}
