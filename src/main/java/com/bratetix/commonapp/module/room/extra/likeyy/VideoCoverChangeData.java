package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the video cover of the room changes.
 */
public class VideoCoverChangeData {
}
