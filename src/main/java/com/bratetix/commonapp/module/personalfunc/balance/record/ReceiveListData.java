package com.bratetix.commonapp.module.personalfunc.balance.record;

/**
 * Posted on EventBus when the received-gift record list has changed; the records stay in the
 * fragment.
 */
public class ReceiveListData {
}
