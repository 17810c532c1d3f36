/*
 * Carries the HomeTopItem list in data over ResponseResult.
 */
package com.bratetix.commonapp.pojo.home.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class HomeTopListResponse extends ResponseResult {
    public ArrayList<HomeTopItem> data;
}
