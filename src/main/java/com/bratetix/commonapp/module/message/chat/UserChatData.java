package com.bratetix.commonapp.module.message.chat;

import com.bratetix.smack.db.table.ChatTable;

import java.util.ArrayList;

/**
 * A page of older chat rows, or (with list null) a hint that sent rows were updated.
 */
public class UserChatData {
    public ArrayList<ChatTable> list;
}
