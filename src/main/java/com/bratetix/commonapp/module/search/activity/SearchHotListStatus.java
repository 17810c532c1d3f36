/*
 * An event carrying the hot live list for the search page as LiveItem entries.
 */
package com.bratetix.commonapp.module.search.activity;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 搜索页的热门直播列表
 */
public class SearchHotListStatus {
    public ArrayList<LiveItem> livelist;
}
