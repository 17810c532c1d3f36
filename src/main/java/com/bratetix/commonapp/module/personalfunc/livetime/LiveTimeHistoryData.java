package com.bratetix.commonapp.module.personalfunc.livetime;

/**
 * Posted on EventBus with the total live time of a past period, in seconds.
 */
public class LiveTimeHistoryData {
    public long time;
}
