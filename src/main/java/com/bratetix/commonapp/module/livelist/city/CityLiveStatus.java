/*
 * Single-field holder carrying the same-city live room list.
 */
package com.bratetix.commonapp.module.livelist.city;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 同城直播列表
 */
public class CityLiveStatus {
    public ArrayList<LiveItem> livelist;
}
