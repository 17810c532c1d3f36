package com.bratetix.commonapp.module.message.topview;

import com.bratetix.commonapp.pojo.message.top.MessageTopItem;

import java.util.ArrayList;

/**
 * The tabs of the message top bar.
 */
public class MessageTopData {
    public ArrayList<MessageTopItem> items;
}
