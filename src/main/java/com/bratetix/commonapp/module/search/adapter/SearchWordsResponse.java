/*
 * Server reply whose data array holds the words as plain strings, beside the inherited
 * ResponseResult fields.
 */
package com.bratetix.commonapp.module.search.adapter;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * v7/search/words的返回
 */
public class SearchWordsResponse extends ResponseResult {
    public String[] data;
}
