/*
 * Carries the DynamicExTopItem list in data; each item keeps its own selected flag.
 */
package com.bratetix.commonapp.pojo.dynamic.top.extra;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class DynamicExTopListResponse extends ResponseResult {
    public ArrayList<DynamicExTopItem> data;
}
