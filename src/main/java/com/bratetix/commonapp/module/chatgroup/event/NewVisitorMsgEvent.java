package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.smack.db.table.ChatTable;

/**
 * A message of a group visitor arrived; it is shown, not stored.
 */
public class NewVisitorMsgEvent {
    public ChatTable chat;
}
