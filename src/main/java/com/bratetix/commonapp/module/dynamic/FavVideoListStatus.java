/*
 * Wraps a single DynamicItem list with no request tag or paging fields.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.util.ArrayList;

/**
 * 喜欢的视频列表结果
 */
public class FavVideoListStatus {
    public ArrayList<DynamicItem> list;
}
