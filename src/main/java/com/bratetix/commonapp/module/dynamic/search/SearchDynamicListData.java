/*
 * keyword is returned with the list, so a result for an older query can be recognized.
 */
package com.bratetix.commonapp.module.dynamic.search;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.util.ArrayList;

/**
 * 按关键字搜索动态的结果
 */
public class SearchDynamicListData {
    public String keyword;
    public ArrayList<DynamicItem> list;
}
