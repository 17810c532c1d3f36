package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the marry mode gets ready.
 */
public class MarryReadyData {
}
