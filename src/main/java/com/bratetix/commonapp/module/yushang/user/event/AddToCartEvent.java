package com.bratetix.commonapp.module.yushang.user.event;

/**
 * Posted on EventBus by YuShangDataManager when adding products to the room cart was answered.
 */
public class AddToCartEvent {
    public boolean isOk;
}
