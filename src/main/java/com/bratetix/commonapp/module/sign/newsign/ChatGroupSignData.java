package com.bratetix.commonapp.module.sign.newsign;

/**
 * Posted on EventBus by SignRequester when a chat group sign-in was answered; msg is the server
 * message.
 */
public class ChatGroupSignData {
    public String msg;
}
