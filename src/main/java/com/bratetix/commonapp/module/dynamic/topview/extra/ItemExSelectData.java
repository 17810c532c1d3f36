/*
 * Carries the index of the chosen extended tag together with the item itself.
 */
package com.bratetix.commonapp.module.dynamic.topview.extra;

import com.bratetix.commonapp.pojo.dynamic.top.extra.DynamicExTopItem;

/**
 * 动态扩展顶部栏选中了一个标签
 */
public class ItemExSelectData {
    public int position;
    public DynamicExTopItem item;
}
