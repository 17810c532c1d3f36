/*
 * An event carrying the about page rows; subscribers must handle a null list.
 */
package com.bratetix.commonapp.module.setting.about;

import com.bratetix.commonapp.pojo.setting.about.AboutItem;

import java.util.ArrayList;

/**
 * 关于页面的列表，请求失败时为null
 */
public class AboutDetailData {
    public ArrayList<AboutItem> list;
}
