/*
 * Wraps the extended top-bar tag items, separate from DynamicTopData's item type.
 */
package com.bratetix.commonapp.module.dynamic.topview.extra;

import com.bratetix.commonapp.pojo.dynamic.top.extra.DynamicExTopItem;

import java.util.ArrayList;

/**
 * 动态扩展顶部栏的标签列表
 */
public class DynamicExTopData {
    public ArrayList<DynamicExTopItem> items;
}
