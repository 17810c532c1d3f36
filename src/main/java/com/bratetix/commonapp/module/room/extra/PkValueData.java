package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus when the PK values of the rooms change.
 */
public class PkValueData {
}
