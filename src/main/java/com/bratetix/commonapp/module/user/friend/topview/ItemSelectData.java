package com.bratetix.commonapp.module.user.friend.topview;

import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;

/**
 * A tab of the fan and follow top bar was tapped.
 */
public class ItemSelectData {
    public int position;
    public FriendTopItem item;
}
