package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus when the anchor leaves or comes back; isLeave tells which.
 */
public class AnchorLeaveData {
    public boolean isLeave;
}
