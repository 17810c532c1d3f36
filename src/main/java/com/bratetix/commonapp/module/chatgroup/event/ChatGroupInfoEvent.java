package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.commonapp.module.chatgroup.pojo.ChatGroupInfoData;

/**
 * Information of a group; data is null when the request failed.
 */
public class ChatGroupInfoEvent {
    public int hashCode;
    public ChatGroupInfoData data;
}
