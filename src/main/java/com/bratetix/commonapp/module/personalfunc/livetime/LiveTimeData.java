package com.bratetix.commonapp.module.personalfunc.livetime;

/**
 * Posted on EventBus with the live time of today (time1) and of all time (time2), in seconds.
 */
public class LiveTimeData {
    public long time1;
    public long time2;
}
