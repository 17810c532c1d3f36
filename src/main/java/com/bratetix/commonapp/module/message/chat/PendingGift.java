/*
 * Holds one gift's id, count, name and picture while its send request waits for a result.
 */
package com.bratetix.commonapp.module.message.chat;

public class PendingGift {
    public String giftId;
    public String giftNum;
    public String giftName;
    public String giftPic;
}
