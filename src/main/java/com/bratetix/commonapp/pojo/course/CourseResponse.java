/*
 * Carries one CourseItem in data over ResponseResult.
 */
package com.bratetix.commonapp.pojo.course;

import com.bratetix.commonapp.pojo.ResponseResult;

public class CourseResponse extends ResponseResult {
    public CourseItem data;
}
