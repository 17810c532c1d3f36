package com.bratetix.smack.event;

/**
 * The user remoteuserid asked to reload the order shown in the chat with him.
 */
public class ChatOrderRefData {
    public String remoteuserid;
}
