/*
 * Carries the DynamicTopItem list in data; each item keeps its own selected flag.
 */
package com.bratetix.commonapp.pojo.dynamic.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class DynamicTopListResponse extends ResponseResult {
    public ArrayList<DynamicTopItem> data;
}
