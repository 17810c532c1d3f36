package com.bratetix.commonapp.module.message.topview;

import com.bratetix.commonapp.pojo.message.top.MessageTopItem;

/**
 * A tab of the message top bar was tapped.
 */
public class ItemSelectData {
    public int position;
    public MessageTopItem item;
}
