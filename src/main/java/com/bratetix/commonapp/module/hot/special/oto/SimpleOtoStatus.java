/*
 * Result holder pairing a one-to-one live list with the code of the page that asked for it.
 */
package com.bratetix.commonapp.module.hot.special.oto;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 一对一推荐的直播列表，hashCode是发起请求的页面
 */
public class SimpleOtoStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
