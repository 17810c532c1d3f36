package com.bratetix.commonapp.module.user.friend.fragment.fan;

import com.bratetix.commonapp.pojo.user.friend.FanFavItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with a page of a user's fans; list is null when the page could not be loaded.
 */
public class FanListData {
    public String userid;
    public ArrayList<FanFavItem> list;
}
