package com.bratetix.commonapp.module.chatgroup.event;

/**
 * Older group messages have been fetched and stored; first_msg_id is the oldest one now known.
 */
public class CheckGroupHistoryFinishEvent {
    public boolean isOk;
    public String first_msg_id;
}
