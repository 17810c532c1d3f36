package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The group asked for has been dismissed.
 */
public class GroupDismissedEvent {
}
