package com.bratetix.commonapp.module.identy.merge.assist;

/**
 * Posted on EventBus when the invite video, voice or text was saved; msg is the server's message.
 */
public class PostInviteInfoEvent {
    public int hashCode;
    public String msg;
}
