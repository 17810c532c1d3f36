package com.bratetix.commonapp.module.message.fragment.dynamictip;

import com.bratetix.commonapp.pojo.message.NoticeItem;

import java.util.ArrayList;

/**
 * A page of dynamic notices; listMode 1 fav, 2 post, 0 all. list is null when the request failed.
 */
public class DynamicTipListData {
    public ArrayList<NoticeItem> list;
    public int listMode;
}
