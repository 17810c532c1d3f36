/*
 * Event object with one public list of tag items, nothing more.
 */
package com.bratetix.commonapp.module.taglist;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * 开播的标签列表
 */
public class StartShowTagStatus {
    public ArrayList<TagItem> tags;
}
