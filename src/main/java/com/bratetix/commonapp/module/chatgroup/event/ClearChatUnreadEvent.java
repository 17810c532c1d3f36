package com.bratetix.commonapp.module.chatgroup.event;

/**
 * Asks to mark all conversations as read.
 */
public class ClearChatUnreadEvent {
}
