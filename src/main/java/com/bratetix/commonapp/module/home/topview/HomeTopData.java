/*
 * Wraps the HomeTopItem tag list for the home top bar.
 */
package com.bratetix.commonapp.module.home.topview;

import com.bratetix.commonapp.pojo.home.top.HomeTopItem;

import java.util.ArrayList;

/**
 * 首页顶部栏的标签列表
 */
public class HomeTopData {
    public ArrayList<HomeTopItem> items;
}
