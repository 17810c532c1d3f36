/*
 * Server result carrying a flat ShouHuItem list plus two ShouHuType groups, jianxi and tianshi.
 */
package com.bratetix.commonapp.pojo.shouhu;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class ShouHuListResponse extends ResponseResult {
    public ArrayList<ShouHuItem> data;
    public ShouHuType jianxi;
    public ShouHuType tianshi;
}
