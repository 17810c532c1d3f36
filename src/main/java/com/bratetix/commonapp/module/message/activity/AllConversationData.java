package com.bratetix.commonapp.module.message.activity;

import com.bratetix.smack.db.table.Conversation;

import java.util.ArrayList;

/**
 * The stored conversations for the conversation list, with the friend / non-friend split.
 */
public class AllConversationData {
    public ArrayList<Conversation> list;
    public ArrayList<Conversation> friendlist;
    public ArrayList<Conversation> nofriendlist;
    public int nofriendunread;
}
