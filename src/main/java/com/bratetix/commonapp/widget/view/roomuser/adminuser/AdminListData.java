package com.bratetix.commonapp.widget.view.roomuser.adminuser;

import com.bratetix.commonapp.pojo.room.Admin;

import java.util.ArrayList;

/**
 * The room's guard/admin list, posted on EventBus when it was loaded.
 */
public class AdminListData {
    public ArrayList<Admin> admins;
}
