package com.bratetix.commonapp.module.user.friend.friend;

import com.bratetix.commonapp.pojo.user.friend.FanFavItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with a page of a user's friends, sorted by the first pinyin letter of the
 * nickname; list is null when the page could not be loaded.
 */
public class FriendListData {
    public String userid;
    public ArrayList<FanFavItem> list;
}
