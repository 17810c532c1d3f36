package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the host's stream address was added to the room.
 */
public class ZhuChiPushData {
}
