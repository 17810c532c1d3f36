/*
 * One top bar tab; selected marks the active one, and type and defaulton are kept as strings.
 */
package com.bratetix.commonapp.module.search.topview;

/**
 * 搜索结果顶部栏的标签，name为空时用nameId的文字
 */
public class SearchTopItem {
    public String name;
    public int nameId;
    public String type;
    public String defaulton;
    public boolean selected;
}
