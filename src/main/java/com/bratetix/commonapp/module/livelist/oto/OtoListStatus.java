/*
 * Single-field holder carrying the one-to-one live room list.
 */
package com.bratetix.commonapp.module.livelist.oto;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 一对一直播列表
 */
public class OtoListStatus {
    public ArrayList<LiveItem> livelist;
}
