package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.pojo.user.OtoInfoResponse;

/**
 * Posted on EventBus with a user's one-to-one call status; info keeps the last good status when a
 * later request fails.
 */
public class UserOtoInfoData {
    public int hashCode;
    public String userid;
    public OtoInfoResponse info;
}
