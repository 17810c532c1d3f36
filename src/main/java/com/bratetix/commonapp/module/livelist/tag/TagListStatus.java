/*
 * Pairs a tag string with the live rooms listed under that tag.
 */
package com.bratetix.commonapp.module.livelist.tag;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 某个标签的直播列表
 */
public class TagListStatus {
    public String tag;
    public ArrayList<LiveItem> livelist;
}
