/*
 * Carries a one-to-one newcomer list; subscribers compare hashCode to recognise their request.
 */
package com.bratetix.commonapp.module.oto.otonew;

import com.bratetix.commonapp.pojo.livelist.LiveItem;
import java.util.ArrayList;

/**
 * 一对一新人列表结果，hashCode 是发起请求的页面
 */
public class OtoNewStatus {
    public int hashCode;
    public ArrayList<LiveItem> livelist;
}
