/*
 * Event object carrying a single list of tag items, with no logic.
 */
package com.bratetix.commonapp.module.taglist.dynamictag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * 发布动态的标签列表
 */
public class PublishTagStatus {
    public ArrayList<TagItem> tags;
}
