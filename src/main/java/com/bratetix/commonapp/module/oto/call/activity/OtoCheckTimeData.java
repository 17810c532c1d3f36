/*
 * Carries a one-to-one remaining-time result; subscribers compare hashCode to recognise their own
 * request.
 */
package com.bratetix.commonapp.module.oto.call.activity;

import com.bratetix.commonapp.pojo.oto.OtoCheckTimeResponse;

/**
 * 一对一剩余时间查询结果，hashCode 是发起请求的页面
 */
public class OtoCheckTimeData {
    public int hashCode;
    public OtoCheckTimeResponse data;
}
