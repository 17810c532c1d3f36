package com.bratetix.commonapp.module.message.chat;

/**
 * The history of the open chat was cleared; the chat screen empties its list.
 */
public class ChatClearEvent {
}
