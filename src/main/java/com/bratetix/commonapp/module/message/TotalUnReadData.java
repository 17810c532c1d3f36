package com.bratetix.commonapp.module.message;

/**
 * Unread total of the message tab: chats, system notice and notices together.
 */
public class TotalUnReadData {
    public int unread;
}
