/*
 * Response carrying FGInfo in data plus androidalitype and androidwxtype strings.
 */
package com.bratetix.commonapp.pojo.shop.fansgroup;

import com.bratetix.commonapp.pojo.ResponseResult;

public class FGInfoResponse extends ResponseResult {
    public String androidalitype;
    public String androidwxtype;
    public FGInfo data;
}
