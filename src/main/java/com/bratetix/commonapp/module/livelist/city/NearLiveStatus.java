/*
 * Single-field holder carrying the nearby live room list.
 */
package com.bratetix.commonapp.module.livelist.city;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 附近直播列表
 */
public class NearLiveStatus {
    public ArrayList<LiveItem> livelist;
}
