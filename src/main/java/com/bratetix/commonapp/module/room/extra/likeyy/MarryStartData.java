package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the marry round starts.
 */
public class MarryStartData {
}
