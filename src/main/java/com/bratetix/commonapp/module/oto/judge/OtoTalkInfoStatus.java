/*
 * Carries one-to-one call duration and cost; subscribers match hashCode to pick out their own
 * answer.
 */
package com.bratetix.commonapp.module.oto.judge;

import com.bratetix.commonapp.pojo.oto.OtoTalkInfo;

/**
 * 一对一通话时长和花费，hashCode 是发起请求的页面
 */
public class OtoTalkInfoStatus {
    public int hashCode;
    /**
     * null 表示请求失败
     */
    public OtoTalkInfo info;
}
