package com.bratetix.smack.event;

/**
 * Posted on logout to close the IM connections.
 */
public class XmppDisConnectData {
}
