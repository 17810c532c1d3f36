package com.bratetix.commonapp.module.personalfunc.shouyi.tixianrecord;

/**
 * Posted on EventBus when the withdraw record list has changed; the records stay in the screen.
 */
public class TiXianListData {
}
