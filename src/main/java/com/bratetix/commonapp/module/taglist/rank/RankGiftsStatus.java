/*
 * Event object carrying a single list of tag items, with no logic.
 */
package com.bratetix.commonapp.module.taglist.rank;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * 礼物榜的礼物标签列表
 */
public class RankGiftsStatus {
    public ArrayList<TagItem> tags;
}
