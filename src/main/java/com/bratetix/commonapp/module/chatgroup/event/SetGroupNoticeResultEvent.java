package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The announcement of a group was saved.
 */
public class SetGroupNoticeResultEvent {
}
