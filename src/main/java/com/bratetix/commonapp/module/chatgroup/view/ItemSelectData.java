package com.bratetix.commonapp.module.chatgroup.view;

import com.bratetix.commonapp.module.chatgroup.pojo.AddFriendTopItem;

/**
 * A tab of the add-friend top bar was tapped.
 */
public class ItemSelectData {
    public int position;
    public AddFriendTopItem item;
}
