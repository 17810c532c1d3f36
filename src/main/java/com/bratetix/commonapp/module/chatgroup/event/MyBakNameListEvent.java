package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.commonapp.module.chatgroup.pojo.FriendBakNameData;

import java.util.ArrayList;

/**
 * The remark names this user gave his friends; data is null when the request failed.
 */
public class MyBakNameListEvent {
    public int hashCode;
    public ArrayList<FriendBakNameData> data;
}
