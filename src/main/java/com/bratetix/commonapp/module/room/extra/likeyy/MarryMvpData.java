package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the MVP users of the marry mode change.
 */
public class MarryMvpData {
}
