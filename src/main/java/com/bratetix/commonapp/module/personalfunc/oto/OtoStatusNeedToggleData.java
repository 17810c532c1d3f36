package com.bratetix.commonapp.module.personalfunc.oto;

/**
 * Posted on EventBus when the one-to-one switch has to be turned on or off (ison) at the given
 * price.
 */
public class OtoStatusNeedToggleData {
    public boolean ison;
    public String price;
}
