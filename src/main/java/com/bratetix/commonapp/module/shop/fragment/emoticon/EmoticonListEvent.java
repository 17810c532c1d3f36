package com.bratetix.commonapp.module.shop.fragment.emoticon;

import com.bratetix.commonapp.pojo.emoticon.EmoticonItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by EmoticonDataManager with an emoticon list (null when it could not be
 * loaded). hashCode is the request hash of the screen that asked for it.
 */
public class EmoticonListEvent {
    public ArrayList<EmoticonItem> list;
    public int hashCode;
}
