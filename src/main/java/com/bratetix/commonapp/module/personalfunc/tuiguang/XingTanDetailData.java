package com.bratetix.commonapp.module.personalfunc.tuiguang;

/**
 * Posted on EventBus with the text that explains the star-search earnings.
 */
public class XingTanDetailData {
    public String detail;
}
