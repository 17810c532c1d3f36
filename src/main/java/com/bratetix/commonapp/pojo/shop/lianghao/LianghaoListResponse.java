/*
 * Response holding LianghaoItem entries under data alongside androidalitype and androidwxtype
 * strings.
 */
package com.bratetix.commonapp.pojo.shop.lianghao;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class LianghaoListResponse extends ResponseResult {
    public String androidalitype;
    public String androidwxtype;
    public ArrayList<LianghaoItem> data;
}
