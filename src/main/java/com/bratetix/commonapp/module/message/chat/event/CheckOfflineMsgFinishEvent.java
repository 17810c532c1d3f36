package com.bratetix.commonapp.module.message.chat.event;

/**
 * Offline private messages have been fetched and stored.
 */
public class CheckOfflineMsgFinishEvent {
}
