/*
 * Orders chat rows by ascending time field, so sorting with it puts the smallest time first and
 * leaves equal times tied at zero.
 */
package com.bratetix.commonapp.module.message.chat.adapter;

import com.bratetix.smack.db.table.ChatTable;

import java.util.Comparator;

public class ChatTimeComparator implements Comparator<ChatTable> {
    @Override
    public int compare(ChatTable o1, ChatTable o2) {
        if (o1.time > o2.time) {
            return 1;
        } else if (o1.time < o2.time) {
            return -1;
        }
        return 0;
    }
}
