/*
 * Server result whose data holds the FanFavItem list.
 */
package com.bratetix.commonapp.pojo.user.friend;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class FanFavListResponse extends ResponseResult {
    public ArrayList<FanFavItem> data;
}
