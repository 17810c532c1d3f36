package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The recent messages of all groups have been fetched and stored.
 */
public class CheckGroupListMsgFinishEvent {
}
