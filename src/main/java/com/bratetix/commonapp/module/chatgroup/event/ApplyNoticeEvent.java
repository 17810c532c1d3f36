package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.commonapp.module.chatgroup.pojo.ApplyNoticeData;

/**
 * The newest group join request for this user; data is null when the request failed.
 */
public class ApplyNoticeEvent {
    public int hashCode;
    public ApplyNoticeData data;
}
