package com.bratetix.commonapp.module.message.chat;

/**
 * Outcome of sending a gift over HTTP.
 */
public class GiftSendHttpResult {
    public boolean success;
    public String giftid;
}
