package com.bratetix.commonapp.module.personalfunc.mydaoju.fragment;

/**
 * Posted on EventBus when the user asks to buy a mount from an empty mount list.
 */
public class BuyZuojiaEvent {
}
