/*
 * Carries a list of CourseItem entries in data over ResponseResult.
 */
package com.bratetix.commonapp.pojo.course;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class CourseListResponse extends ResponseResult {
    public ArrayList<CourseItem> data;
}
