package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

/**
 * Posted on EventBus when the star-search earnings record list has changed; the records stay in
 * the fragment.
 */
public class XingTanShouyiRecordListData {
}
