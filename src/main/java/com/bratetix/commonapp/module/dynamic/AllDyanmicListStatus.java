/*
 * Besides the list, this carries the queried tagid and a hasSubcribe flag, plus mHashCode and
 * queryMode to tell which list asked.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.util.ArrayList;

/**
 * 全部动态列表的加载结果(推荐/文字/视频等)，用queryMode和mHashCode区分是哪个列表发起的
 */
public class AllDyanmicListStatus {
    public ArrayList<DynamicItem> list;
    public int mHashCode;
    public int queryMode;
    public String tagid;
    public boolean hasSubcribe;
}
