package com.bratetix.commonapp.module.personalfunc.balance.record.topview;

import com.bratetix.commonapp.pojo.record.RecordTopItem;

/**
 * A tab of the balance record top bar was tapped.
 */
public class ItemSelectData {
    public int position;
    public RecordTopItem item;
}
