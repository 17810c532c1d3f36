/*
 * Response whose data field holds the list of MyLiangHaoItem entries.
 */
package com.bratetix.commonapp.pojo.shop.lianghao;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class MyLiangHaoResponse extends ResponseResult {
    public ArrayList<MyLiangHaoItem> data;
}
