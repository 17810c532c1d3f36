package com.bratetix.commonapp.module.user.friend.topview;

import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the tabs of the fan and follow lists.
 */
public class FriendTopData {
    public ArrayList<FriendTopItem> items;
}
