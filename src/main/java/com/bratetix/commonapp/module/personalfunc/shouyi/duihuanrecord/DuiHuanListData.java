package com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord;

/**
 * Posted on EventBus when the exchange record list has changed; the records stay in the screen.
 */
public class DuiHuanListData {
}
