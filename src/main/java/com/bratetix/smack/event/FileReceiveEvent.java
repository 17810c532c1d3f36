package com.bratetix.smack.event;

/**
 * A file of a received message has been downloaded; userid is the chat (user or group) it
 * belongs to.
 */
public class FileReceiveEvent {
    public String userid;
}
