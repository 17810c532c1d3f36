package com.bratetix.commonapp.module.personalfunc.mydaoju;

/**
 * Posted on EventBus to open the shop from the props page; tag is the shop tab (0 or 2).
 */
public class DaoJuToVipEvent {
    public int tag;
}
