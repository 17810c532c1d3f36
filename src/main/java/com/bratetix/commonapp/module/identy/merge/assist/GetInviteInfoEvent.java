package com.bratetix.commonapp.module.identy.merge.assist;

import com.bratetix.commonapp.pojo.iden.InviteInfo;

/**
 * Posted on EventBus with the saved invite video, voice and text (v7/apply/inviteInfo, method
 * get).
 */
public class GetInviteInfoEvent {
    public int hashCode;
    public InviteInfo data;
}
