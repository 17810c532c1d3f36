package com.bratetix.commonapp.module.personalfunc.balance.record.topview;

import com.bratetix.commonapp.pojo.record.RecordTopItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the tabs of the balance record page.
 */
public class RecordTopData {
    public ArrayList<RecordTopItem> items;
}
