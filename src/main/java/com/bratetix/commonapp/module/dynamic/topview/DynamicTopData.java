/*
 * Wraps the tag items for the top bar, with no selection state.
 */
package com.bratetix.commonapp.module.dynamic.topview;

import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;

import java.util.ArrayList;

/**
 * 动态顶部栏的标签列表
 */
public class DynamicTopData {
    public ArrayList<DynamicTopItem> items;
}
