package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus when the PK fight ends and the punishment phase begins.
 */
public class PkEndData {
}
