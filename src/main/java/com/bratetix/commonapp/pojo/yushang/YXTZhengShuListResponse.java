/*
 * Server result whose data lists YXTZhengShuItem entries, which hold no fields.
 */
package com.bratetix.commonapp.pojo.yushang;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class YXTZhengShuListResponse extends ResponseResult {
    public ArrayList<YXTZhengShuItem> data;
}
