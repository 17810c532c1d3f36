/*
 * Pairs the hot live list with the code of the page that requested it.
 */
package com.bratetix.commonapp.module.livelist.hot;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 热门直播列表，hashCode是发起请求的页面
 */
public class HotLiveStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
