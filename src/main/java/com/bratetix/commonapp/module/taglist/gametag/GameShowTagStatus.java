/*
 * Event object with one public list of tag items, nothing more.
 */
package com.bratetix.commonapp.module.taglist.gametag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * 游戏直播的标签列表
 */
public class GameShowTagStatus {
    public ArrayList<TagItem> tags;
}
