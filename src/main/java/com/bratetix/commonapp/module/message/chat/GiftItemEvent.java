package com.bratetix.commonapp.module.message.chat;

/**
 * A gift message was tapped in the chat; giftId is the gift to offer again.
 */
public class GiftItemEvent {
    public String giftId;
}
