package com.bratetix.commonapp.module.message.chat;

import com.bratetix.smack.db.table.ChatTable;

import java.util.ArrayList;

/**
 * Chat rows newer than the shown ones. tempMessage carries a just-sent row when the list is not
 * built yet; isAddVisitorTxt marks rows of group visitors.
 */
public class UserNewChatData {
    public ArrayList<ChatTable> list;
    public ChatTable tempMessage;
    public boolean isAddVisitorTxt;
}
