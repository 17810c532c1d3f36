/*
 * Response whose data field holds the list of PKUserItem entries.
 */
package com.bratetix.commonapp.pojo.room.pk;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class PkUserListResponse extends ResponseResult {
    public ArrayList<PKUserItem> data;
}
