/*
 * Carries the index of the chosen tag together with the tag item itself.
 */
package com.bratetix.commonapp.module.dynamic.topview;

import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;

/**
 * 动态顶部栏选中了一个标签
 */
public class ItemSelectData {
    public int position;
    public DynamicTopItem item;
}
