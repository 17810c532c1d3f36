package com.bratetix.commonapp.module.personalfunc.shouyi.tuiguangrecord;

/**
 * Posted on EventBus when the promotion earnings record list has changed; the records stay in the
 * screen.
 */
public class TuiGuangShouYiData {
}
