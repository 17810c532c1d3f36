package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the marry mode is over.
 */
public class MarryOverData {
}
