package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus when a PK countdown runs out; the flags tell which phase ended.
 */
public class PkTimeDownData {
    public boolean isEndTime;
    public boolean isStartTime;
}
