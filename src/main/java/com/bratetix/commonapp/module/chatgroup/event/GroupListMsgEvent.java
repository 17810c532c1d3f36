package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.commonapp.module.chatgroup.pojo.GroupListMsgData;

import java.util.ArrayList;

/**
 * The recent messages of every group of this user; isOk false when the request failed.
 */
public class GroupListMsgEvent {
    public int hashCode;
    public boolean isOk;
    public ArrayList<GroupListMsgData> data;
}
