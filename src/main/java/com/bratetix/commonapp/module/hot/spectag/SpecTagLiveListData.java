/*
 * Result holder carrying live category tags together with the action string the server returned.
 */
package com.bratetix.commonapp.module.hot.spectag;

import com.bratetix.commonapp.pojo.livelist.SpecTagItem;

import java.util.ArrayList;

/**
 * 直播分类标签列表，action是服务器返回的action
 */
public class SpecTagLiveListData {
    public String action;
    public ArrayList<SpecTagItem> list;
}
