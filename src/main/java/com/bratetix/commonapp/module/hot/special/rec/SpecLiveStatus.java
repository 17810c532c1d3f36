/*
 * Result holder pairing a recommended live list with the requesting page's code.
 */
package com.bratetix.commonapp.module.hot.special.rec;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 推荐的直播列表，hashCode是发起请求的页面
 */
public class SpecLiveStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
