package com.bratetix.commonapp.module.message.mix;

import com.bratetix.commonapp.module.message.activity.adapter.ConversationAdapter;
import com.bratetix.commonapp.module.message.conversation.ConversationListFragment;
import com.bratetix.smack.db.table.Conversation;

import java.util.ArrayList;

/**
 * The mixed message tab: the entry rows for the users who followed this user and for the visitors
 * of his page, above the conversation list.
 */
public class MessageMixFragment extends ConversationListFragment {

    @Override
    protected void addEntryRows(ArrayList<Conversation> list) {
        Conversation favs = new Conversation();
        favs.item_type = ConversationAdapter.TYPE_FAVS;
        list.add(favs);
        Conversation visitors = new Conversation();
        visitors.item_type = ConversationAdapter.TYPE_VISITORS;
        list.add(visitors);
    }
}
