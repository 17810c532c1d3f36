package com.bratetix.commonapp.module.room.extra.audio.event;

/**
 * Posted on EventBus with the result of dispatching an order (paidan); recreate asks for a new order.
 */
public class OrderPaiResultData {
    public boolean success;
    public boolean recreate;
}
