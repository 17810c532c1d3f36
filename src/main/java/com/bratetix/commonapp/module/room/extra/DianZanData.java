package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus for each like (heart) that is to be drawn in the room.
 */
public class DianZanData {
}
