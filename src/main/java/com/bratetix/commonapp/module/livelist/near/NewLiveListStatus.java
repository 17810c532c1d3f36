/*
 * Pairs the newest live list with the code of the requesting page.
 */
package com.bratetix.commonapp.module.livelist.near;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 最新直播列表，hashCode是发起请求的页面
 */
public class NewLiveListStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
