/*
 * Event with one tag list and an int tying it to its request.
 */
package com.bratetix.commonapp.module.taglist.hottag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * 热门直播的标签列表，hashCode是发起请求的页面
 */
public class HotTagStatus {
    public int hashCode;
    public ArrayList<TagItem> tags;
}
