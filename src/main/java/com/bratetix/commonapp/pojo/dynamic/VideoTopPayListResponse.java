/*
 * Carries VideoTopPayItem options in data with two type strings, androidalitype and androidwxtype.
 */
package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class VideoTopPayListResponse extends ResponseResult {
    public String androidalitype;
    public String androidwxtype;
    public ArrayList<VideoTopPayItem> data;
}
