package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The price for chatting with this user was set.
 */
public class FriendSetPriceEvent {
    public int hashCode;
}
