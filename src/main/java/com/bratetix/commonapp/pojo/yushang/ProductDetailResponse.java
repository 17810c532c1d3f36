/*
 * Server result whose data object is one ProductDetailInfo.
 */
package com.bratetix.commonapp.pojo.yushang;

import com.bratetix.commonapp.pojo.ResponseResult;

public class ProductDetailResponse extends ResponseResult {
    public ProductDetailInfo data;
}
