package com.bratetix.commonapp.module.userlist.roomuser;

import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * Posted on EventBus with the nobles in a room; list is null when they could not be loaded. num is
 * the noble count the server gave.
 */
public class GuiZuListData {
    public String roomnumber;
    public ArrayList<RoomUser> list;
    public String num;

    /**
     * The server's count when it gave one, else the size of the list ("0" for none).
     */
    public String listNum() {
        if (!StringUtil.isEmptyOrNull(num)) {
            return num;
        }
        if (ListUtil.isEmptyOrNull(list)) {
            return "0";
        }
        return String.valueOf(list.size());
    }
}
