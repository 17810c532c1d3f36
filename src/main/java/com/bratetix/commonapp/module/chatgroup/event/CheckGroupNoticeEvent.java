package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The group has an announcement still to be read.
 */
public class CheckGroupNoticeEvent {
    public String notice;
}
