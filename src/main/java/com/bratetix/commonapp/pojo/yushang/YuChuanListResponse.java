/*
 * Server result whose data lists YuChuanItem entries.
 */
package com.bratetix.commonapp.pojo.yushang;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class YuChuanListResponse extends ResponseResult {
    public ArrayList<YuChuanItem> data;
}
