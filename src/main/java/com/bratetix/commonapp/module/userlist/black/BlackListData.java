package com.bratetix.commonapp.module.userlist.black;

import com.bratetix.commonapp.pojo.user.black.BlackUserItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with a page of the black list (blocked, banned and kicked users); list is
 * empty when nothing could be loaded, hashCode is the request code of the loader.
 */
public class BlackListData {
    public int hashCode;
    public ArrayList<BlackUserItem> list;
}
