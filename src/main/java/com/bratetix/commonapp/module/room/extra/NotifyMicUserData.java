package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus when the mic seats of the room change.
 */
public class NotifyMicUserData {
}
