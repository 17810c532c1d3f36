package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The history of a group chat was cleared.
 */
public class ClearChatGroupHistoryEvent {
}
