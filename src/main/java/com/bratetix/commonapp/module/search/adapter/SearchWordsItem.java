/*
 * One cell of the hot words list, either a real word or a filler.
 */
package com.bratetix.commonapp.module.search.adapter;

/**
 * 一个搜索词，isNullItem是补位的空项
 */
public class SearchWordsItem {
    public String name;
    public boolean isNullItem;
}
