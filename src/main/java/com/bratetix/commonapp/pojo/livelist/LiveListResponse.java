/*
 * Response wrapper carrying a list of LiveItem entries in its data field.
 */
package com.bratetix.commonapp.pojo.livelist;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class LiveListResponse extends ResponseResult {
    public ArrayList<LiveItem> data;
}
