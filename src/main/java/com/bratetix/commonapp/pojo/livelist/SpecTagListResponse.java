/*
 * Response whose data field holds a list of SpecTagItem category groups.
 */
package com.bratetix.commonapp.pojo.livelist;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class SpecTagListResponse extends ResponseResult {
    public ArrayList<SpecTagItem> data;
}
