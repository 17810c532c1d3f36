/*
 * Wraps a single DynamicItem list, with no user or request identifier attached.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.util.ArrayList;

/**
 * 小头短视频列表结果
 */
public class LittleVideoListStatus {
    public ArrayList<DynamicItem> list;
}
