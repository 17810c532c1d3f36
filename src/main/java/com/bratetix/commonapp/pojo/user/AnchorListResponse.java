/*
 * Server result whose data holds AnchorResponse entries, each wrapping a User.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class AnchorListResponse extends ResponseResult {
    public ArrayList<AnchorResponse> data;
}
