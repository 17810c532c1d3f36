package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The owner closes the group groupId; AppService tells the IM server.
 */
public class DismissGroupEvent {
    public String groupId;
}
