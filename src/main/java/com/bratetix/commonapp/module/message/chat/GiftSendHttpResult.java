package com.bratetix.commonapp.module.message.chat;

/**
 * Outcome of sending a gift over HTTP; hashCode tells the screen that asked for it.
 */
public class GiftSendHttpResult {
    public int hashCode;
    public boolean success;
    public String giftid;
}
