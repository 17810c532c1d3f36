package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the marry round ends.
 */
public class MarryEndData {
}
