/*
 * Result holder pairing a simple live list with the code of the requesting page.
 */
package com.bratetix.commonapp.module.hot.special.simple;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 简单直播列表，hashCode是发起请求的页面
 */
public class SimpleLiveStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
