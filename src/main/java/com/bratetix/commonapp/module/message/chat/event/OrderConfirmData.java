package com.bratetix.commonapp.module.message.chat.event;

/**
 * The order orderid was confirmed (step 0) or finished (step 1).
 */
public class OrderConfirmData {
    public String orderid;
    public int step;
}
