/*
 * Holds a server reply whose data field lists system news entries, on top of what ResponseResult
 * carries.
 */
package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class SysNewsListResponse extends ResponseResult {
    public ArrayList<SysNewItem> data;
}
