/*
 * Event object carrying a single list of tag items, with no logic.
 */
package com.bratetix.commonapp.module.taglist;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * 身份认证的标签列表
 */
public class PIdenTagStatus {
    public ArrayList<TagItem> tags;
}
