package com.bratetix.commonapp.module.message.activity;

import com.bratetix.smack.db.table.Conversation;

/**
 * A conversation the user chose to delete from the list.
 */
public class DeleteConversationReq {
    public Conversation conversation;
}
