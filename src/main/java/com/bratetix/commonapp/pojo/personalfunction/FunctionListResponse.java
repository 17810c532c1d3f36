/*
 * Response holding two separate FunctionItem lists, one under data and one under data_top.
 */
package com.bratetix.commonapp.pojo.personalfunction;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class FunctionListResponse extends ResponseResult {
    public ArrayList<FunctionItem> data;
    public ArrayList<FunctionItem> data_top;
}
