package com.bratetix.commonapp.module.user.friend.fragment.fav;

import com.bratetix.commonapp.pojo.user.friend.FanFavItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with a page of the users someone follows; list is null when the page could
 * not be loaded.
 */
public class FavListData {
    public String userid;
    public ArrayList<FanFavItem> list;
}
