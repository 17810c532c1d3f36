package com.bratetix.commonapp.module.message.chat.event;

/**
 * The IM server refused a sent message; tip is its reason.
 */
public class SendFailEvent {
    public String tip;
}
