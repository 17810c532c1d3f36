/*
 * Carries the Company list in data over ResponseResult.
 */
package com.bratetix.commonapp.pojo.iden;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class CompanyListResponse extends ResponseResult {
    public ArrayList<Company> data;
}
