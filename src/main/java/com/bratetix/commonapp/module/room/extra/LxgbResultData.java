package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus with the state of the anchor's lxgb switch that is in effect after a toggle.
 */
public class LxgbResultData {
    public boolean isLxgbOn;
}
