package com.bratetix.commonapp.module.gift;

/**
 * 礼物分类和礼物列表已刷新到 GiftCache 的通知
 */
public class GiftNotifyData {
}
