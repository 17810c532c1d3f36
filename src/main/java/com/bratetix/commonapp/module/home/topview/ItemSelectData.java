/*
 * Carries the index of the chosen tag together with the item itself.
 */
package com.bratetix.commonapp.module.home.topview;

import com.bratetix.commonapp.pojo.home.top.HomeTopItem;

/**
 * 首页顶部栏选中了一个标签
 */
public class ItemSelectData {
    public int position;
    public HomeTopItem item;
}
