/*
 * Event carrying a dynamic tag list plus two ints that tie it to one request.
 */
package com.bratetix.commonapp.module.taglist.dynamictag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * 动态的标签列表，hashCode是发起请求的页面，dynamicContentMode是请求时的动态类型
 */
public class DynamicTagStatus {
    public int hashCode;
    public int dynamicContentMode;
    public ArrayList<TagItem> tags;
}
