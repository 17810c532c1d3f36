/*
 * Server result whose data holds the TuiGuangShouyiRecordItem list.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class TuiGuangShouyiRecordResponse extends ResponseResult {
    public ArrayList<TuiGuangShouyiRecordItem> data;
}
