/*
 * Wraps one DynamicItem list; unlike UserDyanmicListStatus, it carries no userid.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.util.ArrayList;

/**
 * 用户的小头短视频列表结果
 */
public class UserLittleVideoListStatus {
    public ArrayList<DynamicItem> list;
}
