package com.bratetix.commonapp.module.message.activity.group.entity;

import java.util.ArrayList;

/**
 * The friends of userid as a pick list.
 */
public class SelectUserListData {
    public String userid;
    public ArrayList<SelectUser> list;
}
