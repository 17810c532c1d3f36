package com.bratetix.commonapp.module.message.chat.event;

/**
 * The server asks to reload what is shown of the group groupid.
 */
public class RefreshGroupShowEvent {
    public String groupid;
}
