package com.bratetix.commonapp.module.userlist.fgusers;

import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;

import java.util.ArrayList;

/**
 * Posted on EventBus with the fan-card holders of a room; list is null when they could not be
 * loaded.
 */
public class FGUserListData {
    public String roomnumber;
    public ArrayList<RoomUser> list;
}
