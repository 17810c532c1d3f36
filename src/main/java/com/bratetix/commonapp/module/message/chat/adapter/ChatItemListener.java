/*
 * Callback whose selection hook does nothing by default; callers override onChatSelected to react
 * to a chosen chat.
 */
package com.bratetix.commonapp.module.message.chat.adapter;

import com.bratetix.smack.db.table.ChatTable;

public class ChatItemListener {
    public void onChatSelected(ChatTable chat) {

    }
}
