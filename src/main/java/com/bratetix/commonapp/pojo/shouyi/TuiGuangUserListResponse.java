/*
 * Server result whose data holds the TuiGuangUser list.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class TuiGuangUserListResponse extends ResponseResult {
    public ArrayList<TuiGuangUser> data;
}
