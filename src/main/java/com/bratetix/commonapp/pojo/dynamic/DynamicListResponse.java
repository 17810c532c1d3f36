/*
 * Carries DynamicItem entries in data plus total_num and class_theme_collect as strings.
 */
package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class DynamicListResponse extends ResponseResult {
    public String class_theme_collect;
    public ArrayList<DynamicItem> data;
    public String total_num;
}
