package com.bratetix.commonapp.module.shop.activity.shouhu;

import com.bratetix.commonapp.pojo.shouhu.ShouHuItem;
import com.bratetix.commonapp.pojo.shouhu.ShouHuType;

import java.util.ArrayList;

/**
 * Posted on EventBus by ShouHuBuyManager with the guard (shouhu) offers of a room; all fields are
 * null when they could not be loaded.
 */
public class ShouHuBuyListData {
    public ArrayList<ShouHuItem> shouhus;
    public ShouHuType jianxi;
    public ShouHuType tianshi;
}
