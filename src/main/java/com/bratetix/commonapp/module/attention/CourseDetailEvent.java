/*
 * One public field, courseItem, is the whole result a subscriber receives.
 */
package com.bratetix.commonapp.module.attention;

import com.bratetix.commonapp.pojo.course.CourseItem;

/**
 * 课程详情的结果，courseItem为null表示请求失败
 */
public class CourseDetailEvent {
    public CourseItem courseItem;
}
