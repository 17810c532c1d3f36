package com.bratetix.commonapp.module.message.activity.labahall;

import com.bratetix.commonapp.pojo.laba.LaBaItemData;

import java.util.ArrayList;

/**
 * The horn messages received so far, newest first.
 */
public class LabaListData {
    public ArrayList<LaBaItemData> list;
}
