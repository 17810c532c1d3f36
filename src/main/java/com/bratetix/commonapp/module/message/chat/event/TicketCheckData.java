package com.bratetix.commonapp.module.message.chat.event;

/**
 * Outcome of checking the invitation ticket of the chat row chat_id; roomnumber is the room to
 * enter.
 */
public class TicketCheckData {
    public long chat_id;
    public String roomnumber;
    public boolean success;
}
