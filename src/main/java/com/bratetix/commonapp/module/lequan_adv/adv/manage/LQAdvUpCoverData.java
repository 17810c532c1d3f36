package com.bratetix.commonapp.module.lequan_adv.adv.manage;

/**
 * Posted on EventBus after an ad cover upload; cover is the uploaded picture when success is set.
 */
public class LQAdvUpCoverData {
    public boolean success;
    public String cover;
}
