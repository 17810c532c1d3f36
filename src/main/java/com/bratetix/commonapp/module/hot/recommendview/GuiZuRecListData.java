/*
 * Carries the live list together with the hashCode of the page that requested it.
 */
package com.bratetix.commonapp.module.hot.recommendview;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 贵族推荐的直播列表，hashCode是发起请求的页面
 */
public class GuiZuRecListData {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
