package com.bratetix.commonapp.module.message;

import com.bratetix.commonapp.pojo.message.SysNewItem;

import java.util.ArrayList;

/**
 * A page of system notices; list is null when the request failed. isOnlyLast marks the request
 * for just the newest notice.
 */
public class SysMsgListData {
    public ArrayList<SysNewItem> list;
    public boolean isOnlyLast;
}
