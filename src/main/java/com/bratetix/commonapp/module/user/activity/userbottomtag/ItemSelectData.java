package com.bratetix.commonapp.module.user.activity.userbottomtag;

import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;

/**
 * A tab of the user page's bottom strip was tapped.
 */
public class ItemSelectData {
    public int position;
    public UserBottomItem item;
}
