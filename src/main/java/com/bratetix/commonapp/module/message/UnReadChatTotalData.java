package com.bratetix.commonapp.module.message;

/**
 * Unread messages over all stored conversations that are not muted.
 */
public class UnReadChatTotalData {
    public int unread;
}
