/*
 * Server result whose data holds the ProductItem list.
 */
package com.bratetix.commonapp.pojo.yushang;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class ProduceListResponse extends ResponseResult {
    public ArrayList<ProductItem> data;
}
