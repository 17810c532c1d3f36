package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * The live rooms of the group groupid.
 */
public class GroupLiveListEvent {
    public int hashCode;
    public String groupid;
    public ArrayList<LiveItem> livelist;
}
