/*
 * mHashCode tags the result with the page that asked, so other pages can ignore it.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.util.ArrayList;

/**
 * 我的动态列表结果
 */
public class MyDyanmicListStatus {
    public ArrayList<DynamicItem> list;
    public int mHashCode;
}
