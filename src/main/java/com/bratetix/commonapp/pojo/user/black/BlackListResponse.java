/*
 * Server result with three lists: data as BlackListItem wrappers, and bans and kicks as bare User
 * entries.
 */
package com.bratetix.commonapp.pojo.user.black;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

public class BlackListResponse extends ResponseResult {
    public ArrayList<User> bans;
    public ArrayList<BlackListItem> data;
    public ArrayList<User> kicks;
}
