package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The user chose to quote the message text adduce_txt.
 */
public class ChatAdduceEvent {
    public String adduce_txt;
}
