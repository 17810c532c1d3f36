package com.bratetix.smack.socket;

import java.io.Serializable;

/**
 * The "body" object of a socket chat message.
 */
public class ChatBody implements Serializable {
    public String content;
}
