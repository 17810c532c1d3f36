/*
 * Response whose data field holds the list of AvatarGroup entries.
 */
package com.bratetix.commonapp.pojo.shop.avatar;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class AvatarListResponse extends ResponseResult {
    public ArrayList<AvatarGroup> data;
}
