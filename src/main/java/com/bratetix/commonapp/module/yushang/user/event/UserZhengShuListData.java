package com.bratetix.commonapp.module.yushang.user.event;

import com.bratetix.commonapp.pojo.yushang.YXTZhengShuItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by YuShangDataManager with a page of the certificates (zhengshu) of the user
 * userid; list is null when it could not be loaded.
 */
public class UserZhengShuListData {
    public String userid;
    public ArrayList<YXTZhengShuItem> list;
}
