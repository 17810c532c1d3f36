package com.bratetix.commonapp.module.message.chat.event;

/**
 * Outcome of blocking the user userid.
 */
public class LaHeiPersonEvent {
    public String userid;
    public boolean isLaHeiOk;
}
