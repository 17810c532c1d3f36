package com.bratetix.commonapp.module.yushang.user.event;

import com.bratetix.commonapp.pojo.yushang.YuChuanItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by YuShangDataManager with a page of the boats (yuchuan) of the user userid;
 * list is null when it could not be loaded.
 */
public class UserYuChuanListData {
    public String userid;
    public ArrayList<YuChuanItem> list;
}
