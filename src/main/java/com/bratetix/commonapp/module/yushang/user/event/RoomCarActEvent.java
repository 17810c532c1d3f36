package com.bratetix.commonapp.module.yushang.user.event;

/**
 * Posted on EventBus by YuShangDataManager when the server accepted an act on a room cart product.
 */
public class RoomCarActEvent {
}
