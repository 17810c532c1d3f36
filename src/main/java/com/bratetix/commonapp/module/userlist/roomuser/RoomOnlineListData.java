package com.bratetix.commonapp.module.userlist.roomuser;

import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;

import java.util.ArrayList;

/**
 * Posted on EventBus with a page of a room's online users; list is null when the page could not be
 * loaded.
 */
public class RoomOnlineListData {
    public String roomnumber;
    public ArrayList<RoomUser> list;
}
