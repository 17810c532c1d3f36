/*
 * Carries a one-to-one hot or tag list; subscribers compare hashCode to recognise their request.
 */
package com.bratetix.commonapp.module.oto.hot;

import com.bratetix.commonapp.pojo.livelist.LiveItem;
import java.util.ArrayList;

/**
 * 一对一热门/标签列表结果，hashCode 是发起请求的页面
 */
public class OtoHotStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
