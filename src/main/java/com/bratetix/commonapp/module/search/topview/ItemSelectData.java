/*
 * An event carrying both the tapped tab's position and its SearchTopItem.
 */
package com.bratetix.commonapp.module.search.topview;

/**
 * 搜索结果顶部栏选中了一个标签
 */
public class ItemSelectData {
    public int position;
    public SearchTopItem item;
}
