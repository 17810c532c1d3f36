package com.bratetix.commonapp.module.room.extra.audio;

/**
 * Posted on EventBus when the room blacklist is to be opened from the room settings.
 */
public class OpenBlacklistClickData {
}
