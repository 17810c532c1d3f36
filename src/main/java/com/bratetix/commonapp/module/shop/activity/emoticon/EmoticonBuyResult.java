package com.bratetix.commonapp.module.shop.activity.emoticon;

/**
 * Posted on EventBus by EmoticonDataManager when an emoticon pack was bought.
 */
public class EmoticonBuyResult {
}
