package com.bratetix.smack.event;

import java.io.Serializable;

/**
 * Carried by a notification to XmppPreActivity. type 0 opens the live room roomnumber, 1 is a
 * plain push, 2 the chat with userid / username.
 */
public class XmppEvent implements Serializable {
    public int type;
    public String roomnumber;
    public String userid;
    public String username;
}
