package com.bratetix.commonapp.module.personal.fragment;

import com.bratetix.commonapp.pojo.user.friend.FanFavItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with a page of platform users (invitees, a teacher's customers, a company's
 * teachers); hashCode is the list type the loader was set to, list is null when the page could not
 * be loaded.
 */
public class PlatformUserListData {
    public int hashCode;
    public ArrayList<FanFavItem> list;
}
