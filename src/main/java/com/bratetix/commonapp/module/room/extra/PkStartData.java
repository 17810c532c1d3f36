package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus when the PK starts.
 */
public class PkStartData {
}
