/*
 * Carries the LikeItem list in likepeople and a count string, number.
 */
package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class LikeListResponse extends ResponseResult {
    public ArrayList<LikeItem> likepeople;
    public String number;
}
