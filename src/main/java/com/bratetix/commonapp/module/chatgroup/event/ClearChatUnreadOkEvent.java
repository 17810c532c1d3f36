package com.bratetix.commonapp.module.chatgroup.event;

/**
 * All conversations were marked as read.
 */
public class ClearChatUnreadOkEvent {
}
