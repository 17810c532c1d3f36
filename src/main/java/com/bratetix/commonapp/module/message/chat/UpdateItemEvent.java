package com.bratetix.commonapp.module.message.chat;

import com.bratetix.smack.db.table.ChatTable;

/**
 * A stored chat row changed (invite state, red packet, screenshot); the list redraws it.
 */
public class UpdateItemEvent {
    public ChatTable chatMessage;
}
