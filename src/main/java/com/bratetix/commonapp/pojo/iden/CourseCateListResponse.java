/*
 * Carries the CourseCate list in data over ResponseResult.
 */
package com.bratetix.commonapp.pojo.iden;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class CourseCateListResponse extends ResponseResult {
    public ArrayList<CourseCate> data;
}
