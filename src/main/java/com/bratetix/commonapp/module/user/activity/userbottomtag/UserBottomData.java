package com.bratetix.commonapp.module.user.activity.userbottomtag;

import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the tabs of the user page's bottom strip.
 */
public class UserBottomData {
    public ArrayList<UserBottomItem> items;
}
