package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

/**
 * Posted on EventBus when a mount was equipped or taken off (isCancel); zuojiaid is its id.
 */
public class ActiveZuoJiaData {
    public String zuojiaid;
    public boolean isCancel;
}
