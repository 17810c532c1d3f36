package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The app went to the background or came back.
 */
public class AppBackForeEvent {
}
