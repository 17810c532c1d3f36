package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus when a user leaves the link-mic seat.
 */
public class XiaMaiData {
}
