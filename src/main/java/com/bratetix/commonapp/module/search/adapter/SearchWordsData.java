/*
 * An event carrying the hot search words to the adapter as SearchWordsItem entries.
 */
package com.bratetix.commonapp.module.search.adapter;

import java.util.ArrayList;

/**
 * 热门搜索词
 */
public class SearchWordsData {
    public ArrayList<SearchWordsItem> list;
}
