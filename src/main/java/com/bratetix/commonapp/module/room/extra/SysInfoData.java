package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus with a system tip that is shown in the room.
 */
public class SysInfoData {
    public String tip;
}
