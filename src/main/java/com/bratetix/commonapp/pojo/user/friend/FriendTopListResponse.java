/*
 * Server result whose data holds the FriendTopItem list.
 */
package com.bratetix.commonapp.pojo.user.friend;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class FriendTopListResponse extends ResponseResult {
    public ArrayList<FriendTopItem> data;
}
