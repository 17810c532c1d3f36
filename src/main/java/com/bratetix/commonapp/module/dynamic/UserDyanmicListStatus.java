/*
 * Tagged with userid and content_mode. dynamic_totalnum carries the user's total as a string,
 * independent of the size of this list.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.util.ArrayList;

/**
 * 某个用户的动态列表结果，content_mode 0 动态 1文字 2视频
 */
public class UserDyanmicListStatus {
    public ArrayList<DynamicItem> list;
    public int content_mode;
    public String userid;
    public String dynamic_totalnum;
}
