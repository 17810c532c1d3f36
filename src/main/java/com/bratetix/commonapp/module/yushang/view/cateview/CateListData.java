package com.bratetix.commonapp.module.yushang.view.cateview;

import com.bratetix.commonapp.pojo.yushang.YSCateItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by YuShangDataManager with the mall categories; list is null when they could
 * not be loaded.
 */
public class CateListData {
    public ArrayList<YSCateItem> list;
}
