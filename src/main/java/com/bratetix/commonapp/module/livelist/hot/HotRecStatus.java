/*
 * Single-field holder carrying the hot recommended live list.
 */
package com.bratetix.commonapp.module.livelist.hot;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 热门推荐直播列表
 */
public class HotRecStatus {
    public ArrayList<LiveItem> livelist;
}
