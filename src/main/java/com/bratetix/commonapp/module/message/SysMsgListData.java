package com.bratetix.commonapp.module.message;

import com.bratetix.commonapp.pojo.message.SysNewItem;

import java.util.ArrayList;

/**
 * A page of system notices; list is null when the request failed. page is the page this reply
 * answers. isOnlyLast marks the request for just the newest notice.
 */
public class SysMsgListData {
    public ArrayList<SysNewItem> list;
    public int page;
    public boolean isOnlyLast;
}
